/*
 * One-line wrappers that each commit a single add, remove, show or hide transaction on an
 * activity's support fragment manager, plus a lookup by tag.
 */
package com.telrilio.noah.extend

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.addFragment(fragment: Fragment, @IdRes frameId: Int, tag: String) {
  // Commits are asynchronous and allowed after the state is saved. A lookup by tag right
  // afterwards may miss the fragment, and the change can be lost if the activity's state is
  // restored.
  supportFragmentManager.beginTransaction().add(frameId, fragment, tag).commitAllowingStateLoss()
}

fun FragmentActivity.removeFragment(fragment: Fragment) {
  supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
}

fun FragmentActivity.showFragment(fragment: Fragment) {
  supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
}

fun FragmentActivity.hideFragment(fragment: Fragment) {
  supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
}

fun findFragmentByTag(activity: FragmentActivity, tag: String): Fragment? {
  return activity.supportFragmentManager.findFragmentByTag(tag)
}
