/*
 * Plain mutable holder in which each of the four columns has a getter and a setter and nothing
 * else. The ints default to 0 and code to null, so an unfilled row reads as state 0, which is none
 * of the three listed states.
 */
package tordalix.mobile.lockstudy.data;

/**
 * One row of the "000000" study state table: the table code, the word id in it (INDEX) and its
 * state (1 studied, 2 right, 3 missed).
 */
public class StateData {
    public int id;
    public String code;
    public int index;
    public int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
