/*
 * Class-level runtime configuration read by HALApplication.getSettings(): server endpoints and
 * keys, store and build type, and optional tracking, billing and store IDs. Options with defaults
 * may be omitted; the rest must be given on the application class.
 */
package tordalix.app.libs.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Settings {

	String gcm_sender_id();

	String http_api();
	String http_dev_url();
	String http_url();
	String rsa_public_key();
	String store_type();
	String build_type();
	String scheme();
	String sign_data();
	// Left empty, HALApplication does not start Adjust at all.
	String app_adjust_token() default "";	// Adjust App Token - https://www.adjust.com/
	String app_appsflyer_dev_key() default ""; // Appsflyer Dev Key - https://www.appsflyer.com
	boolean use_http_client() default false;

	String google_iab_public_key() default "";
	String[] google_sku_list() default {};
	String onestore_app_id() default "";
}
