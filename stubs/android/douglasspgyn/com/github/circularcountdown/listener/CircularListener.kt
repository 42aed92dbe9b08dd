// Stand-in for CircularCountdown's listener: told each step of the countdown and when it ends.
package douglasspgyn.com.github.circularcountdown.listener

interface CircularListener {
    /** progress: the steps counted so far. */
    fun onTick(progress: Int)

    /** newCycle is always false (no repeating); cycleCount: the countdowns finished so far. */
    fun onFinish(newCycle: Boolean, cycleCount: Int)
}
