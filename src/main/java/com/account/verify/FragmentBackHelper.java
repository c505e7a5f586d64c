package com.account.verify;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 辅助处理 fragment 中的回退处理
 */
public abstract class FragmentBackHelper
{
    public static boolean handleBackPressed(FragmentActivity activity)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return handleBackPressed(fragmentManager);
    }

    /**
     * 处理 fragment 中的回退事件，当 fragment implement {@link BackKeyHandler} 并返回 true 时拦截 back 键处理往后回退 fragment 事件
     *
     * @param fragmentManager 容器根 {@link FragmentManager}
     * @return true 已处理，false 未处理
     */
    public static boolean handleBackPressed(FragmentManager fragmentManager)
    {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null)
        {
            return false;
        }
        // Walk from the last fragment to the first so the most recently added one gets the back
        // key first. The first one that consumes it stops the walk.
        for (int i = fragments.size() - 1; i >= 0; i--)
        {
            if (isBackHandled(fragments.get(i)))
            {
                return true;
            }
        }
        // No fragment consumed the key. If back-stack entries remain, one is popped and the key
        // counts as handled.
        if (fragmentManager.getBackStackEntryCount() > 0)
        {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * 外部判断是否有 fragment 准备开始处理
     *
     * @param fragment 要检查的 Fragment
     * @return 结果
     */
    public static boolean isBackHandled(Fragment fragment)
    {
        // Only visible fragments that implement BackKeyHandler are asked, and onBackKey runs only
        // when the earlier checks pass.
        return fragment != null
                && fragment.isVisible()
                && fragment instanceof BackKeyHandler
                && ((BackKeyHandler) fragment).onBackKey();
    }
}
