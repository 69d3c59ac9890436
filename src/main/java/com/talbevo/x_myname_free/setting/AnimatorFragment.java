package com.talbevo.x_myname_free.setting;

import com.talbevo.x_myname_free.R;

import f0.t_2;

public class AnimatorFragment extends t_2 {


    @Override
    public final void M(String rootKey) {
        // The same string is used by the other setting fragments; keep them identical.
        c0.c("pref.20220211.1");
        N(rootKey, R.xml.animator_setting);
    }
}
