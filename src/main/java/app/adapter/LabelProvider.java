/*
 * Declares one method, getLabel, through which an implementing object supplies a text label.
 */
package app.adapter;

public interface LabelProvider {
    public String getLabel();
}
