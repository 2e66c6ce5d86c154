/*
 * Gives SynMarkFragment a fixed title and adds nothing else.
 */
package com.xh.synchronous.ui.impl;

import com.xh.synchronous.ui.impl.base.SynMarkFragment;

/**
 * 同步填空题全班订正情况
 */
public class SynCompletionCheckFragment2 extends SynMarkFragment {

    @Override
    protected String title() {
        return "填空题订正情况";
    }
}
