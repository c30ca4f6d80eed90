/*
 * Empty Fragment subclass with no layout or behaviour of its own.
 */
package com.torsania.music.ui.fragment;

import android.support.v4.app.Fragment;

public class VedioClassificationFragment extends Fragment
{
}
