package com.obmerix.photoeditor

import android.os.Looper
import androidx.core.content.FileProvider
import java.lang.reflect.Modifier
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * FileProvider keeps the roots it read first in a static map, while Robolectric gives every test
 * its own data and storage folders: tests that reach FileProvider forget them first.
 */
fun forgetFileProviderRoots() = FileProvider::class.java.declaredFields
    .filter { Modifier.isStatic(it.modifiers) && Map::class.java.isAssignableFrom(it.type) }
    .forEach { it.isAccessible = true; (it.get(null) as MutableMap<*, *>).clear() }

/** Idles the main looper until [done] holds, at most 30 s: work such as tesseract runs on threads. */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    assertTrue("timed out waiting for $what", done())
}
