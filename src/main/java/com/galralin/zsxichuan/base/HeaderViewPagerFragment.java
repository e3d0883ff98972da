/*
 * Abstract base for fragments that serve as HeaderScrollHelper scrollable containers.
 */
package com.galralin.zsxichuan.base;

import com.galralin.zsxichuan.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer{

}
