package com.obmerix.photoeditor

import androidx.core.content.FileProvider
import java.lang.reflect.Modifier

/**
 * FileProvider keeps the roots it read first in a static map, while Robolectric gives every test
 * its own data and storage folders: tests that reach FileProvider forget them first.
 */
fun forgetFileProviderRoots() = FileProvider::class.java.declaredFields
    .filter { Modifier.isStatic(it.modifiers) && Map::class.java.isAssignableFrom(it.type) }
    .forEach { it.isAccessible = true; (it.get(null) as MutableMap<*, *>).clear() }
