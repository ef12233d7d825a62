/*
 * Adds activity extensions that add or replace a fragment in a single committed transaction.
 */
@file:JvmName("BaseActivityKt")

package mom.social.socialmom.core.platform

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * The lambda must return the transaction it builds, because that return value is what gets
 * committed. commit() schedules the change rather than running it at once.
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}

fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int, tag: String? = null) {
    supportFragmentManager.inTransaction { add(frameId, fragment, tag) }
}

fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int, tag: String? = null){
    supportFragmentManager.inTransaction{replace(frameId, fragment, tag)}
}
