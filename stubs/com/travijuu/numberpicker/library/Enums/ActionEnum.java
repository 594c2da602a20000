/*
 * Small working replacement for the travijuu NumberPicker (see NumberPicker).
 */
package com.travijuu.numberpicker.library.Enums;

public enum ActionEnum {
    INCREMENT, DECREMENT
}
