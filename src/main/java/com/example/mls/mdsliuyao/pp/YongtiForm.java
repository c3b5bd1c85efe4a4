/*
 * An activity that shows the activity_yongti_form layout; onCreate only inflates that layout and
 * has no other logic.
 */
package com.example.mls.mdsliuyao.pp;

import android.app.Activity;
import android.os.Bundle;

import com.example.mls.mdsliuyao.R;

/**
 *
 *	用神说明界面：不同问事取哪一六亲为用神
 */
public class YongtiForm extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yongti_form);
    }
}
