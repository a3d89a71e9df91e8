/*
 * Prints the home screen as text. The single test builds MainActivity under Robolectric and prints
 * its title, then each laid-out chapter row's name and, indented further, its subtitle. main runs
 * just that test as a plain program, printing any failure traces to standard error and exiting
 * with 0 on success or 1 otherwise.
 */
package com.elsaRo.prashantkumar.Rsaggarwalsolutions

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

/** The app's start: Robolectric hosts it, as Android would, and the screen is printed. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun show() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println(activity.title)
        val list = activity.findViewById<RecyclerView>(R.id.chapters)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("  " + row.findViewById<TextView>(R.id.chapter_name).text)
            println("    " + row.findViewById<TextView>(R.id.sub_title).text)
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Request.method keeps the class's @RunWith runner, so Robolectric still provides the
            // Android environment outside a test build.
            val result = JUnitCore().run(Request.method(Start::class.java, "show"))
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
