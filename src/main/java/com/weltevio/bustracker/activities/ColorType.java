/*
 * Names the five colour slots that a ColorSelectListener can write into ColorActivity.
 */
package com.weltevio.bustracker.activities;

enum ColorType {

    Dark,
    Light,
    BackDark,
    BackLight,
    Text
}
