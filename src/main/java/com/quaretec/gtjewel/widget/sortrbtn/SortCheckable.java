/*
 * Empty marker interface that SortRadioButton implements; it declares no methods.
 */
package com.quaretec.gtjewel.widget.sortrbtn;

public interface SortCheckable {
}
