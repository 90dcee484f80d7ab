/*
 * Declares Frame, a type with no members that IEncoder.input takes.
 */
package com.smart.media.encode

class Frame
