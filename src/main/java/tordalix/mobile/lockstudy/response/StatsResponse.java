/*
 * Holds one integer stats value, which defaults to 0.
 */
package tordalix.mobile.lockstudy.response;

public class StatsResponse {

    public int stats;

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }
}
