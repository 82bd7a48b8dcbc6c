/*
 * Holds one read-only r_2 value, fixed when it is built.
 */
package me

import kotlin.jvm.internal.r_2

class ValueHolder(val value: r_2)
