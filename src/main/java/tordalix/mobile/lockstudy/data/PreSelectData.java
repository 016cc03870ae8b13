/*
 * Serializable holder of five WordData lists. Each add method creates its list on first use and
 * then appends to it, so adding never fails on a missing list. Each getter returns null if nothing
 * was ever set or added. nonStudied and studied can also be replaced as a whole through setters,
 * while righted and missed can only grow through their add methods, in bulk or one item at a time.
 * select has only a getter and a setter.
 */
package tordalix.mobile.lockstudy.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PreSelectData implements Serializable {
    public ArrayList<WordData> nonStudied;
    public ArrayList<WordData> select;
    public ArrayList<WordData> studied;
    public ArrayList<WordData> righted;
    public ArrayList<WordData> missed;

    public ArrayList<WordData> getNonStudiedList() {
        return nonStudied;
    }

    public void setNonStudied(ArrayList<WordData> nonStudied) {
        this.nonStudied = nonStudied;
    }

    /**
     * addAll copies the given list's elements, so passing a null list throws a
     * NullPointerException.
     */
    public void addNonStudied(ArrayList<WordData> list){
        if(nonStudied == null){
            nonStudied = new ArrayList<>();
        }

        nonStudied.addAll(list);
    }

    public ArrayList<WordData> getSelect() {
        return select;
    }

    public void setSelect(ArrayList<WordData> select) {
        this.select = select;
    }

    public ArrayList<WordData> getStudied() {
        return studied;
    }

    public void setStudied(ArrayList<WordData> studied) {
        this.studied = studied;
    }

    public void addStudied(ArrayList<WordData> list){
        if(studied == null){
            studied = new ArrayList<>();
        }

        studied.addAll(list);
    }

    public ArrayList<WordData> getRighted() {
        return righted;
    }

    public void addRighted(ArrayList<WordData> datas){
        if(righted == null){
            righted = new ArrayList<>();
        }

        righted.addAll(datas);
    }

    public void addRighted(WordData data){
        if(righted == null){
            righted = new ArrayList<>();
        }

        righted.add(data);
    }

    public ArrayList<WordData> getMissed() {
        return missed;
    }

    public void addMissed(ArrayList<WordData> datas){
        if(missed == null){
            missed = new ArrayList<>();
        }

        missed.addAll(datas);
    }

    public void addMissed(WordData data){
        if(missed == null){
            missed = new ArrayList<>();
        }

        missed.add(data);
    }
}
