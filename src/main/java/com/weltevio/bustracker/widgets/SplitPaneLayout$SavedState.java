package com.weltevio.bustracker.widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Adds only the splitter percentage to the base view state.
 */
public class SplitPaneLayout$SavedState extends View.BaseSavedState
{
                float splitterPercent;

                SplitPaneLayout$SavedState(Parcelable superState) {
                    super(superState);
                }

                SplitPaneLayout$SavedState(Parcel in) {
                    super(in);
                    // Must read in the same order writeToParcel writes: base state first, then the
                    // float.
                    this.splitterPercent = in.readFloat();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    super.writeToParcel(dest, flags);
                    dest.writeFloat(this.splitterPercent);
                }

                //required field that makes Parcelables from a Parcel
                public static final Parcelable.Creator<SplitPaneLayout$SavedState> CREATOR =
                    new SavedStateCreator();
            }
