/*
 * Holds a single integer point amount, which defaults to 0.
 */
package tordalix.mobile.lockstudy.response;

public class PointResponse {

    public int give_point;

    public int getGive_point() {
        return give_point;
    }

    public void setGive_point(int give_point) {
        this.give_point = give_point;
    }
}
