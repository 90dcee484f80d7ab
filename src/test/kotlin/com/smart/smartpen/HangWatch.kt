package com.smart.smartpen

import kotlin.concurrent.thread
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Surefire's listener (app/pom.xml): a test still running after three minutes has hung (the longest takes
 * seconds). Its JVM's threads are printed, then Robolectric's main thread, which runs the test, is interrupted,
 * so that the test fails and is retried rather than holding CI until its time runs out.
 */
class HangWatch : RunListener() {
    @Volatile private var since = 0L
    @Volatile private var test = ""

    init {
        thread(isDaemon = true, name = "hang-watch") {
            while (true) {
                Thread.sleep(5_000)
                if (since == 0L || System.nanoTime() - since < 180_000_000_000) continue
                since = 0L
                val threads = Thread.getAllStackTraces()
                System.err.println("HangWatch: $test still runs after three minutes; its JVM's threads:")
                threads.forEach { (t, stack) -> System.err.println("\"${t.name}\" ${t.state}\n" + stack.joinToString("") { "    at $it\n" }) }
                threads.keys.filter { it.name.endsWith("Main Thread") }.forEach(Thread::interrupt)
            }
        }
    }

    override fun testStarted(description: Description) {
        test = description.displayName
        since = System.nanoTime()
    }

    override fun testFinished(description: Description) {
        since = 0L
    }
}
