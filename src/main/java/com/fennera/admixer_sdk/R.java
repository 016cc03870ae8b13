package com.fennera.admixer_sdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0602e2;
		public static final int activity_vertical_margin=0x7f0602e3;
		public static final int adContentPadding=0x7f0602e4;
		public static final int fab_margin=0x7f06032e;
		public static final int feed_item_border_width=0x7f060334;
		public static final int feed_item_corner_radius=0x7f060335;
		public static final int feed_item_margin=0x7f060336;
		public static final int feed_item_padding_left_right=0x7f060337;
		public static final int feed_item_padding_top_bottom=0x7f060338;
		public static final int feed_item_profile_info_padd=0x7f060339;
		public static final int feed_item_profile_name=0x7f06033a;
		public static final int feed_item_profile_pic=0x7f06033b;
		public static final int feed_item_status_pad_left_right=0x7f06033c;
		public static final int feed_item_status_pad_top=0x7f06033d;
		public static final int feed_item_timestamp=0x7f06033e;
	}
	public static final class drawable {
		public static final int ic_close_24dp=0x7f070182;
		public static final int layout_round=0x7f0701b5;
	}
	public static final class id {
		public static final int adTitle=0x7f080054;
		public static final int ad_container=0x7f080057;
		public static final int btn_layout=0x7f0800d5;
		public static final int cancel_btn=0x7f0800de;
		public static final int desc_layout=0x7f080114;
		public static final int desc_line=0x7f080115;
		public static final int listview_background_shape=0x7f0801bf;
		public static final int ok_btn=0x7f080203;
	}
	public static final class layout {
		public static final int admixer_ending_layout=0x7f0b0041;
	}
	public static final class string {
		public static final int adapter_name=0x7f0f001d;
	}
	public static final class style {

		/** 애드믹서 다이얼로그 테마 */
		public static final int AdmixerDialogTheme=0x7f100005;
	}
}
