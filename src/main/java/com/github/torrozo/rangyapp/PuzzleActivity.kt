/*
 * Shows a screen of puzzle buttons, marks the puzzles already solved, and hands the chosen puzzle
 * back to the activity that started this one. onCreate reads the shared catalogue through
 * getListPuzzle and the solved ids held on MainActivity, then changes the labels of the matching
 * buttons. solvePuzzle turns the tag of the View it receives into a list index and passes that
 * entry to openPuzzle, which packs it into a result Intent before the screen closes. The catalogue
 * lives in the companion object, so every caller shares one read-only list, and that list's order
 * must match the puzzle numbers.
 */
package com.github.torrozo.rangyapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

/**
 * This activity keeps no fields of its own. Everything it reads is either the companion catalogue
 * or MainActivity.solvedPuzzleList, and it produces either a result Intent or a plain finish. A
 * result set with setResult only reaches another activity when this one was started for a result.
 * The two exits differ in result code: openPuzzle returns 1 with an extra, while close_puzzle
 * leaves the cancelled default in place.
 */
class PuzzleActivity : AppCompatActivity() {

    /**
     * Builds the screen in a fixed order. The layout is inflated first because every findViewById
     * below searches that view tree, and only then is each catalogue entry checked against the
     * solved set. Entries that are not in the set are skipped, and their buttons keep the label
     * from the layout. The loop visits every entry even when only a few are solved, so its cost
     * grows with the catalogue size. An empty solved set leaves every label untouched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // This call is required by the Activity contract; Android throws SuperNotCalledException
        // when an override of onCreate does not call through to the superclass.
        super.onCreate(savedInstanceState)
        // Inflates puzzle_activity. For every number that can appear in the solved set, this
        // layout has to define a Button whose id name is btn_puzzle followed by that number,
        // because the lookups below search only this newly inflated tree.
        setContentView(R.layout.puzzle_activity)
        // Iterates the shared catalogue rather than the solved set, so only ids that exist in the
        // catalogue can ever get a mark; an id stored as solved but absent from the list is never
        // looked at.
        for (p in getListPuzzle()) {
            // Membership test against the solved ids kept on MainActivity, done once per entry.
            // For example, if the solved set holds 3 and 12, only the iterations for the entries
            // with id 3 and id 12 pass this test and reach the label change.
            if (MainActivity.solvedPuzzleList.contains(p.id)) {
                // Resolves the view id by name at run time instead of through a generated R.id
                // constant, which lets the number come from data. For id 12 the name is
                // btn_puzzle12, looked up among the "id" resources of this app's package.
                // getIdentifier returns 0 when the name is not defined, so the layout and the
                // catalogue ids have to stay in step.
                val btn = findViewById<Button>(resources
                        .getIdentifier("btn_puzzle" + p.id, "id", packageName))
                // Appends a space and U+2714, the heavy check mark, to the label the layout gave
                // the button. toString turns the CharSequence into a String, so the plus operator
                // builds a new String. For example, a label of 12 becomes 12 followed by a space
                // and the mark.
                btn.text = btn.text.toString() + " \u2714"
            }
        }

    }

    /**
     * Returns the chosen entry to the caller and ends this screen. The result is attached before
     * anything starts finishing, because Android delivers the code and Intent last given to
     * setResult when the activity finishes; a result set after finishing would not reach the
     * caller. The entry object itself goes into the extra.
     */
    private fun openPuzzle(p: PuzzleBean) {
        // No action or component is set, because this Intent travels back as result data and is
        // not a request to start anything.
        val intent = Intent()
        // The bean travels as a Serializable extra under the key "puzzle", and the receiving side
        // must read it back with that same key.
        intent.putExtra("puzzle", p)
        // Result code 1 equals Activity.RESULT_FIRST_USER, which is distinct from RESULT_OK (-1)
        // and RESULT_CANCELED (0). Receiving code therefore has to test for 1 to tell this exit
        // apart from the cancelled result that close_puzzle leaves.
        setResult(1, intent)
        // Goes straight to the superclass back handling of AppCompatActivity. That handling runs
        // any registered back callbacks and, when none takes the event, finishes the activity.
        super.onBackPressed()
        // Ends the activity directly, so the screen closes with the result set above even if a
        // registered back callback consumed the call before.
        finish()
    }

    // The button tag holds the 1-based puzzle number
    fun solvePuzzle(view: View) {
        // Turns the number into a list index by subtracting 1. This relies on the catalogue
        // listing ids 1 to 251 in order with no gaps, so id n sits at index n - 1. For example, a
        // tag of 12 gives 12 - 1 = 11, and listPuzzle[11] is the entry whose id is 12. toString
        // accepts a tag set either as a String in XML or as a boxed number in code. A missing tag
        // throws NullPointerException from !!, a non-numeric tag throws NumberFormatException from
        // toInt, and a number below 1 or above 251 gives an index outside the list.
        val i = view.tag!!.toString().toInt() - 1
        // Reads the internal list directly rather than through getListPuzzle. Both reach the same
        // instance, so the entry handed on is the shared catalogue object itself and not a copy of
        // it.
        openPuzzle(listPuzzle[i])
    }

    /**
     * Leaves without calling setResult, so the starting activity receives RESULT_CANCELED with no
     * data, which is the Activity default when no result was set. Like solvePuzzle, it takes the
     * triggering View, which is the signature that android:onClick handlers named in a layout
     * need, and it ignores that View.
     */
    fun close_puzzle(view: View) {
        // Finishing is the only step here, so the result code stays at its cancelled default and
        // no catalogue entry leaves this screen.
        finish()
    }

    /**
     * Holds the catalogue at class level. It is built once per process, when the PuzzleActivity
     * class is first initialized, and every instance shares it, as does any code calling
     * PuzzleActivity.getListPuzzle; no Context is needed to reach it.
     */
    companion object {

        /**
         * Returns the same list instance on every call. Because it is a read-only List built by
         * listOf, callers cannot add or remove puzzles through it, and the order they see is the
         * id order that the index arithmetic in solvePuzzle depends on.
         */
        fun getListPuzzle(): List<PuzzleBean> {
            // Plain delegation to the property, with no filtering and no copying.
            return listPuzzle
        }

        /**
         * Each PuzzleBean is built from three arguments: an integer id, a string, and a list of
         * short strings such as "i0f0" kept in the order written. The ids run from 1 to 251,
         * ascending and without gaps, and both solvePuzzle and the btn_puzzle names rely on that.
         * A new entry has to take the next number and go at the end, and removing or reordering
         * entries shifts every later index. The list's lengths vary, from a single string for id 1
         * to dozens for id 251. Being internal, the property is also readable elsewhere in the
         * module without the getter.
         */
        internal val listPuzzle = listOf(

                PuzzleBean(1, "4k4/9/9/9/9/9/9/3KC4/3C5/8r b 0 1", listOf("i0f0")),

                PuzzleBean(2, "4k4/9/3PPP3/4P4/9/5P3/9/4CK1h1/3A2r2/5A3 b 0 1", listOf("g1f1", "f0f1", "h2g0")),

                PuzzleBean(3, "4k1C2/9/3RPP3/9/1E4P2/7P1/6h2/3KE1h1c/3HC4/2R6 b 0 1", listOf("g2f0", "e2c5", "g3e4")),


                PuzzleBean(4, "3k5/5r3/R2PP4/9/9/5E3/9/1h7/2p6/3KC4 b 0 1", listOf("c1d1", "f4d1", "f8f2")),


                PuzzleBean(5, "3k5/9/3PP4/6P2/4e2R1/1e7/9/5A3/r2HA2H1/3KC4 b 0 1", listOf("a1d1", "e1d1", "e5b3")),


                PuzzleBean(6, "5k3/3R2P2/5P3/5R3/E3c4/1h7/9/C3r4/3C5/3K1h3 b 0 1", listOf("e2e0", "d0e0", "f0e2")),


                PuzzleBean(7, "3k2H2/3c5/3cPP3/5P3/3P5/9/7e1/2C1CKR2/4E4/9 b 0 1", listOf("d7d0", "f2f1", "d8d1")),


                PuzzleBean(8, "5k3/3R5/4PP3/4e4/9/c2p4P/5h3/5K3/4A3h/3A5 b 0 1", listOf("a4f4", "f2e2", "e6b4")),


                PuzzleBean(9, "3a1k3/2R6/4PP3/3P5/2h6/9/9/c4K3/C8/3hRC1r1 b 0 1", listOf("h0f0", "e0f0", "c5d3")),


                PuzzleBean(10, "4k4/2R3P2/5P3/cP7/3p5/2H3P2/e8/3KC4/1r4h2/CH7 b 0 1", listOf("a6d6", "c4d6", "g1f3")),


                PuzzleBean(11, "3kc4/3c5/4PP3/e8/9/R8/9/9/4A4/3KA4 b 0 1", listOf("a6d4", "e1d2", "d4a2")),


                PuzzleBean(12, "3k5/9/3PeP3/3R3E1/4C4/5P3/4p4/2H1EK1H1/cr2A3r/ce7 b 0 1", listOf("b1e1", "c2e1", "e3e2")),


                PuzzleBean(13, "4k4/7R1/4PP3/9/3c5/4p4/r3E4/C1h6/3KA4/R1hA5 b 0 1", listOf("c0d2", "a2d2", "a3a1", "a0a1", "c2b0")),


                PuzzleBean(14, "5k3/9/3PPP3/9/9/6p2/3H1h2h/R1p1E3r/c4K3/c2H4p b 0 1", listOf("i2i1", "f1f2", "i1e1", "d3e1", "i3h1")),


                PuzzleBean(15, "3c1kc2/2RR5/4PP3/9/9/9/7H1/2r3h1E/2CE1r3/1H1K5 b 0 1", listOf("d9d3", "d0e0", "c2e2", "c1e1", "f1e1")),


                PuzzleBean(16, "4kc3/4a4/5a3/9/9/9/9/5A1r1/4AK3/9 b 0 1", listOf("f7e7", "f2e2", "h2f2", "f1f2", "e8f8")),


                PuzzleBean(17, "4k4/9/3PPR3/7E1/9/9/9/9/1cr2A3/1ch1AK3 b 0 1", listOf("c1e1", "f1e1", "c0b2", "e1d0", "b2d1")),


                PuzzleBean(18, "R2ck4/9/4c1H2/2ppe1p2/8R/9/4PPPHE/1h2C4/4A4/1r1CKA1r1 b 0 1", listOf("e6c3", "e1d1", "b0d0", "e0d0", "h0f0")),


                PuzzleBean(19, "4k4/9/3Rc4/3pe1ppe/2H6/1R7/E2PEPP2/3HCc3/3AA4/4KC1r1 b 0 1", listOf("e6g3", "f3g3", "i6g3", "e1f1", "h0f0")),

                PuzzleBean(20, "3k5/5P3/3rPP3/9/9/9/9/9/5K3/4C1p2 b 0 1", listOf("d7d1", "f1f2", "d1d2", "f2f1", "d2f0")),


                PuzzleBean(21, "4kc2R/9/3h5/1p1epE1E1/7p1/9/3PPP1PP/2rHA4/4AH3/R2KCr3 b 0 1", listOf("d6b3", "d0d1", "c2c1", "d1d0", "c1e1")),


                PuzzleBean(22, "5k3/2R2E1R1/3PP4/5r3/9/6p2/7eC/3C2rh1/3KEH2c/3H2pc1 b 0 1", listOf("g2d2", "d1d2", "f6f2", "d0e2", "f2e1")),


                PuzzleBean(23, "4k4/9/3PPP3/9/4e4/4H1p2/PE2he1p1/9/4K4/H1r6 b 0 1", listOf("e5b3", "a3b3", "c0d0", "e1e2", "f3h0")),


                PuzzleBean(24, "4kc3/2HP1R3/3rc3E/9/9/9/9/4EC3/1h2A4/2rAKC3 b 0 1", listOf("c0d0", "f2d0", "d7d0", "f0d0", "b1d2")),


                PuzzleBean(25, "5k2C/9/3PR4/9/2c2H2E/5e3/3hER2r/8r/H1p1A4/cp2AK1hC b 0 1", listOf("i3f3", "i5f3", "i2f2", "e1f1", "f2f1")),


                PuzzleBean(26, "5k3/4aaR2/9/9/9/9/9/9/c1r2R3/1ch1AK3 b 0 1", listOf("c1e1", "f1e1", "c0b2", "e1d0", "b2d1")),


                PuzzleBean(27, "4k4/3P5/3PPP3/9/9/9/cPE6/1h7/3AA4/c2KCr3 b 0 1", listOf("b2c0", "c3a0", "a3d3", "e1d2", "f0e1")),


                PuzzleBean(28, "4kaR2/2P2P3/1EHPPP3/1h1ER3r/H1p4c1/7c1/7e1/5p3/3K1p3/C1e2r3 b 0 1", listOf("h4h1", "g9g1", "f1g1", "e6e1", "f0e1")),


                PuzzleBean(29, "5k3/3P5/3PPP3/9/9/5e3/8c/4EA2h/2rCAK1H1/4C4 b 0 1", listOf("i2g3", "f1f0", "f4i2", "d1g1", "i3f3", "e1f1", "c1f1")),


                PuzzleBean(30, "5k3/1R7/3PPP3/9/9/3P1r1P1/7H1/4C4/4K1h1r/3C1A3 b 0 1", listOf("g1f3", "e1f2", "f3h2", "h3f4", "i1f1", "f0f1", "h2g0")),


                PuzzleBean(31, "4k4/5P3/3PPP3/9/9/h4c3/r3c4/3AEH3/3KR3r/4C1H2 b 0 1", listOf("i1e1", "g0e1", "a4c3", "d1d0", "c3b1", "d0d1", "f4f1")),


                PuzzleBean(32, "3k5/2P3R2/3PP1H2/9/9/9/2P1hr3/3rCA3/3p5/2E1KC2c b 0 1", listOf("d1e1", "f2e1", "f3f0", "e0f0", "e3g2", "f0f1", "d2e1")),


                PuzzleBean(33, "4k4/7R1/3PP4/7E1/9/4h4/4c4/2R1rC3/3r5/4AK3 b 0 1", listOf("d1f1", "f0f1", "e4g3", "f1f0", "e2e0", "f0e0", "g3e2")),


                PuzzleBean(34, "5k3/3P2RP1/2ECPC2E/3p5/e6Pr/9/3eP3h/1pppRA3/Hcpr5/c1h1AK3 b 0 1", listOf("c0a1", "e0e1", "d2e1", "e2e1", "d1e1", "f2e1", "c1c0")),


                PuzzleBean(35, "4k4/3R1P3/4c4/4r4/9/1E1h5/e8/3r2R2/1CCH5/3K5 b 0 1", listOf("d2f0", "d1f0", "e6e0", "d0e0", "d4e2", "b4e6", "e7e3")),


                PuzzleBean(36, "4k4/R8/3PP4/1E7/2p6/9/3RH4/1hr1CC3/3KA4/2r2AH2 b 0 1", listOf("c0d0", "e1d0", "c2c1", "d1d2", "c1d1", "d0d1", "b2c0")),


                PuzzleBean(37, "2ck1c3/5RR2/3PP4/4P4/4C4/9/1H7/E1h3r2/3r1EC2/5K1H1 b 0 1", listOf("f9f3", "f0e0", "g2e2", "e5e1", "d1d0", "a2d0", "c9c0")),


                PuzzleBean(38, "3k5/1R7/3P1P3/3R5/9/6e2/1H2P4/1h1KC4/1r1A1H1Cc/3A1c3 b 0 1", listOf("b1d1", "d0d1", "b2c0", "b3c1", "g4e1", "h1e1", "c0e1")),


                PuzzleBean(39, "4k4/9/3PPP3/9/9/6H1E/3hpp3/3R4h/3CK3c/4pp3 b 0 1", listOf("e3e2", "e1e2", "i2g1", "i4g1", "f3f2", "g4f2", "d3f4")),


                PuzzleBean(40, "3ck4/9/4PP2E/p2HP4/7R1/h8/9/r8/4A1r2/3AK4 b 0 1", listOf("g1g0", "e1f0", "g0f0", "e0f0", "a2f2", "f0e0", "f2d0")),


                PuzzleBean(41, "4k4/2R6/3PP4/5H3/9/5pe2/9/1hHA5/3A4C/c2KR1rcC b 0 1", listOf("b2c0", "c2b0", "g0e0", "d0e0", "c0e1", "c8c0", "e1g0")),


                PuzzleBean(42, "4H4/2PPC4/1P1keP3/2Hc1ce2/E3h4/9/5R2C/1h1KA4/2r1R4/9 b 0 1", listOf("e5c4", "i3c3", "f6f0", "e1d0", "e7g4", "f3f4", "g6d4")),


                PuzzleBean(43, "4k4/3P1P3/1E2C4/9/9/1h7/1H7/r1h1KH3/9/4R2r1 b 0 1", listOf("c2d0", "e2e1", "a2f2", "e1f2", "h0f0", "e0f0", "b4d3")),


                PuzzleBean(44, "4k4/3P1CH2/4PP3/9/2e3P2/1E1p5/e4Pp2/r3EKh2/c1hR1A3/5r3 b 0 1", listOf("a2e2", "b4e2", "a3c0", "d1e1", "c1d3", "f3e3", "f0f1")),


                PuzzleBean(45, "4kcc2/6P2/3PPP3/9/6h2/2E4e1/2p2rH2/4E2HR/3AKA1r1/3RCCh2 b 0 1", listOf("f3f1", "h2f1", "g5f3", "c4f2", "h1f1", "g3f1", "g9g1")),


                PuzzleBean(46, "4kc3/9/3PPP3/3e5/2P3P2/5R3/9/1h1KE3C/2r1A4/3AC4 b 0 1", listOf("d6a4", "f4a4", "f9f2", "e1f2", "c1d1", "d0d1", "b2c0")),


                PuzzleBean(47, "5k3/1R7/4PP3/4e4/9/1p1RP4/9/1c3r1r1/3Kh4/4C4 b 0 1", listOf("f2d2", "d4d2", "h2d2", "d1d2", "e1c2", "d2d1", "e6g3")),


                PuzzleBean(48, "4k4/9/3PCP3/9/9/9/2HPPH3/3KE4/r3A1rc1/7Ec b 0 1", listOf("g1e1", "f3e1", "a1d1", "c3d1", "i0d0", "d1b2", "d0f2")),


                PuzzleBean(49, "4k4/3P1P3/4c2r1/9/9/9/9/2h2p1e1/2R1C2RC/3K1cE1h b 0 1", listOf("h2e0", "d0d1", "c2e3", "d1d2", "f2e2", "d2d1", "e2e1")),


                PuzzleBean(50, "3P1k3/6P2/2HPCP3/5c3/2e1ec1R1/9/1C1p1E3/7h1/1p1H3r1/3KERp2 b 0 1", listOf("f5f0", "e0c3", "c5f3", "d0e0", "f0i0", "d1f0", "g0f0")),

                PuzzleBean(51, "4kE3/1R1P1P3/E3eP3/4p2ec/4pp3/4p4/3p5/3A2h2/1RrA4r/1h1KC1C2 b 0 1", listOf("i1d1", "d2d1", "h6f3", "d1e1", "i6d6", "a7d5", "d6d4")),


                PuzzleBean(52, "1c2k1H2/9/1c1PPP3/5e3/9/9/1e7/3RE4/1r2A4/r1pRK1h2 b 0 1", listOf("c0d0", "e0f0", "d0e0", "f0f1", "g0h2", "f1f2", "f6i4")),


                PuzzleBean(53, "1P1k1P3/9/3PC2R1/9/6e2/1e2PP3/6H2/2H1EK3/c1r1C3r/3h3hc b 0 1", listOf("c1e1", "c2e1", "i1f1", "g3f1", "i0f0", "f1h2", "d0f1")),


                PuzzleBean(54, "3k5/7R1/3PPc3/3PC4/2e1ec3/9/1C1p1E3/9/1p1H3rH/3KER1h1 b 0 1", listOf("f5f0", "e0c3", "f0i0", "d1f0", "h0f1", "d0e1", "d3d2")),


                PuzzleBean(55, "3k5/9/3PPP3/9/9/9/7e1/1hH6/3A5/c2KR1rc1 b 0 1", listOf("b2c0", "c2b0", "g0e0", "d0e0", "c0e1", "d1d0", "e1g0")),


                PuzzleBean(56, "4k4/9/3PPP3/9/9/9/9/1ceA3H1/cr2A1r2/4HK3 b 0 1", listOf("b1e1", "d2e1", "g1f1", "h2f1", "b2f2", "f1h2", "f2d0")),


                PuzzleBean(57, "4k4/9/3PPP3/9/9/8E/3hpp3/3A5/3CK2c1/1cE5h b 0 1", listOf("e3e2", "e1e2", "f3f2", "c0f2", "i0g1", "i4g1", "d3f4")),


                PuzzleBean(58, "4k4/9/3PPP3/9/9/1p7/9/r1h1K4/ep4H2/4A3r b 0 1", listOf("c2d0", "e2e1", "a2f2", "e1f2", "i0f0", "e0f0", "a1c4")),


                PuzzleBean(59, "5k3/9/3PPP3/9/9/9/e7R/4C2h1/3CAH3/2rAKc2r b 0 1", listOf("f0d0", "i3i0", "d0a0", "e1d0", "c0d0", "e0d0", "a3c0", "d0e1", "h2f3")),

                PuzzleBean(60, "4k4/6R2/4P1H2/9/9/9/2cCP4/2hC2rh1/4AK3/4A4 b 0 1", listOf("g2g3", "f1f2", "h2g0", "f2f1", "g3g1", "f1f0", "c3c0", "e1d0", "g1e1")),


                PuzzleBean(61, "4k4/7R1/4PP3/9/9/9/1e3P3/2r2h3/4AAH2/c4K3 b 0 1", listOf("c2c0", "e1e0", "f2d1", "f1e1", "c0e0", "f0e0", "b3d0", "e0d0", "d1b0")),


                PuzzleBean(62, "3k5/6R2/3PP1H2/9/9/9/5R3/1rhA1C2e/r2AK4/1E2C4 b 0 1", listOf("a1d1", "e1e2", "d1e1", "e2e1", "b2b1", "e1e2", "c2d4", "f3d3", "i2g5")),


                PuzzleBean(63, "4k4/7R1/4PP3/7E1/9/9/4rp3/3H5/4A4/2rA1K1hC b 0 1", listOf("h0g2", "f0f1", "e3e1", "d0e1", "g2e3", "e1e2", "f3f2", "f1f2", "c0f0")),


                PuzzleBean(64, "4k4/9/4PP1R1/7E1/9/3c2r2/3HP1h2/3CR4/4H4/4CK3 b 0 1", listOf("g3h1", "f0f1", "g4g1", "f1f0", "g1g0", "f0f1", "g0f0", "d2f0", "d4d1")),


                PuzzleBean(65, "4k4/6R2/4PPH2/9/9/2E2p3/1P4C2/4p3C/1c1hAK3/e2r2H2 b 0 1", listOf("e2e1", "c4e1", "d1b0", "f1f2", "f4f3", "f2e2", "f3e3", "e2f2", "d0f0")),


                PuzzleBean(66, "4k4/3P1P3/3P1P3/9/5p3/4P4/5H3/2Hr5/3pc4/5K3 b 0 1", listOf("d2f2", "f0e0", "e1e6", "f3e5", "f2e2", "e0f0", "e2d2", "f0e0", "d1e1")),


                PuzzleBean(67, "3k5/9/ER1PPP3/9/3pc4/3h5/e8/4pp3/1C4R2/3K1c3 b 0 1", listOf("d4c2", "d0d1", "e2d2", "d1d2", "f2e1", "d2e2", "c2e3", "e2f2", "e1f1")),

                PuzzleBean(68, "3P1kH2/3Ph2P1/3Rc1PRE/3e2P2/2E1eCp2/1p4p2/1cH6/4Ap2r/2C6/2pA1K1h1 b 0 1", listOf("e5c2", "d0e1", "f2e1", "e2e1", "i2f2", "f5f1", "f2f1", "c1f1", "h0g2")),


                PuzzleBean(69, "c5R2/r1PP2R2/c2k5/4Ep3/1C1p1e3/2h3PP1/7e1/3p5/2CH5/H1p1K2E1 b 0 1", listOf("a7e7", "e6b4", "d5e5", "h0e2", "e7e4", "e2g5", "e4e6", "c1e1", "d2e1")),


                PuzzleBean(70, "2P1k1P2/2CPcR3/3Pec3/9/3r1r1h1/1E2H4/E7C/4K4/3A1ep2/4H4 b 0 1", listOf("f1h4", "e2e1", "f5f2", "e1f2", "d5f5", "f2e1", "f5f2", "e1f2", "e7c4")),


                PuzzleBean(71, "4k4/5P1R1/4PP3/5r3/E8/3e5/h1H5h/3CR4/1r2A3c/3KCA1H1 b 0 1", listOf("b1d1", "e1d1", "a3b1", "c3b1", "d4a2", "d0e1", "f6f1", "e1f1", "i3h1")),


                PuzzleBean(72, "4k4/1P3P3/EC1PPe3/2e1h1p2/7p1/2phc2E1/R1P6/4pp3/C2K2RH1/r4c3 b 0 1", listOf("c6a3", "c3b3", "f2e1", "g1e1", "a0a1", "b7b1", "a1b1", "d1d0", "b1e1")),


                PuzzleBean(73, "3k5/9/ER1PPP3/9/3pc4/3h5/e8/4pp3/1C4R2/3K1c3 b 0 1", listOf("d4c2", "d0d1", "e2d2", "d1d2", "f2e1", "d2e2", "c2e3", "e2f2", "e1f1")),


                PuzzleBean(74, "5k3/9/3PPP3/1chh1eeCc/4C4/6H2/1E6p/r7r/p7p/4EK1H1 b 0 1", listOf("i2f2", "g4f2", "a2f2", "h0f1", "b6b0", "e0b2", "f2d0", "b2e0", "d0d2")),


                PuzzleBean(75, "4k4/9/3PP4/5P3/9/9/h4r3/4K3e/1C1pep3/9 b 0 1", listOf("f3f2", "e2f2", "e1c4", "f2e2", "i2g5", "e2d2", "a3b1", "d2d1", "f1e1")),


                PuzzleBean(76, "3k5/R4RH2/4c4/H1P6/3E5/9/4r4/8E/1h3K2C/7c1 b 0 1", listOf("b1d0", "f1f0", "e3e0", "f0f1", "e0e2", "f1f0", "e2d2", "f0e0", "d0e2")),


                PuzzleBean(77, "4kc3/9/3PPP3/3R5/9/2eh5/2C3e2/3A5/2p1A4/R2KC1r2 b 0 1", listOf("c1d1", "d2d1", "d4c2", "c3c1", "f9f2", "e1f1", "c4e1", "f1f2", "g0e0")),


                PuzzleBean(78, "4k4/8R/3PPP3/9/e8/9/4P1p1E/c8/cr1A2r2/4HK3 b 0 1", listOf("a5c2", "d1d2", "b1e1", "d2e1", "g1f1", "i3f1", "a2f2", "f1i3", "f2d0")),


                PuzzleBean(79, "4k4/9/3PPR3/9/9/9/1e2R4/3p5/5K3/3r5 b 0 1", listOf("d2e1", "f1f2", "e1e0", "f2f1", "d0d1", "f1f2", "d1d2", "e3e2", "d2f0")),


                PuzzleBean(80, "4c1R2/2H1ak3/5a3/4e4/1e4PP1/2P5R/E2h1P1H1/4C4/4A4/1r1AKCr2 b 0 1", listOf("e6g3", "f3g3", "d3f2", "e1f2", "b0d0", "e0d0", "g0f0", "d0d1", "f0d2")),

                PuzzleBean(81, "4k4/1R1P5/3PP4/3r5/8E/5e3/h5H1h/4RC3/c3A2r1/3ACK3 b 0 1", listOf("h1f1", "e1f1", "i3h1", "g3h1", "f4i2", "f0e1", "a3b1", "d0d1", "d6d1")),


                PuzzleBean(82, "2Hk1c3/7H1/3PP4/3Phe3/9/8p/3P3P1/2R2Ar2/R3A1p2/3CCK3 b 0 1", listOf("f6h3", "f2e2", "g1g0", "f0f1", "g2g1", "f1f2", "e6f4", "h8f9", "f4d3")),


                PuzzleBean(83, "4k4/8R/3PPP3/9/9/5H3/1ep2PP2/E4h3/1c3A1eC/1cr1AK3 b 0 1", listOf("c0c2", "e0e1", "b3d0", "e1e0", "f2d1", "f1e1", "c2f2", "i1f1", "f2e1")),


                PuzzleBean(84, "5k3/7R1/E3PP3/9/4cp3/5h3/9/3pp4/2R4C1/3c1K3 b 0 1", listOf("f4g2", "f0f1", "e2f2", "f1f2", "d2e1", "f2e2", "g2e3", "e2d2", "e1d1")),


                PuzzleBean(85, "5k3/6Pc1/3eRP3/5E3/2p1e1E2/1P7/5H3/Hhr1CC3/2r1A2R1/c2KA4 b 0 1", listOf("c2d2", "e1d2", "h8h0", "h1h0", "c1d1", "d2d1", "b2c0", "a2b0", "e5b3")),


                PuzzleBean(86, "4k1r2/2HP1P3/9/9/9/9/4PP3/4EKHh1/4A1R2/3A2r2 b 0 1", listOf("g9g2", "g1g2", "g0g2", "f2f1", "g2g1", "f1f2", "g1f1", "e1f1", "h2g0")),


                PuzzleBean(87, "3k1P3/1RP6/3r5/6E2/9/9/5P3/2ee2r1C/2H2C3/2H2KcR1 b 0 1", listOf("d2b5", "i2c2", "g2d2", "c0e1", "d2d0", "c1e0", "d0e1", "f0e1", "d7d2")),


                PuzzleBean(88, "4kc3/5PH2/3PP1H2/3e5/9/9/5E3/1R7/3A1E3/2hKR2rc b 0 1", listOf("d6f3", "b2f2", "i0f0", "e0e2", "f0f2", "e2e0", "f2f0", "e0e1", "f0d2")),


                PuzzleBean(89, "4k4/3PCP3/4e4/9/4h4/9/7H1/1C1HK1h1r/9/1r2R4 b 0 1", listOf("g2f0", "e2e1", "i2d2", "e1d2", "b0d0", "e0d0", "e5f3", "e8e3", "e7b5")),

                PuzzleBean(90, "4k4/5P3/3PcP3/4RPr2/2H6/3Hp4/6E2/1E3K3/4h4/1p4e1c b 0 1", listOf("g6f6", "e6f6", "i0d0", "f2f1", "g0i3", "f1f0", "d0a0", "g3e0", "a0c0")),


                PuzzleBean(91, "3k5/9/3PPC3/3e5/2e6/9/9/3R3C1/3A2r1c/3KA1hc1 b 0 1", listOf("c5f3", "f7f2", "g1e1", "d1e1", "d6b3", "d2b2", "g0h2", "e1f0", "h2f1")),


                PuzzleBean(92, "3k5/2R6/2HP1P3/4C4/2E1Pc3/1e7/1P3P3/4EHr2/3RKh2r/3AAC3 b 0 1", listOf("f1h2", "e1d2", "f5f2", "e2g5", "f2a2", "e6e2", "g2e2", "c5e2", "h2f3")),


                PuzzleBean(93, "5k3/3P1a3/3CPa3/4C1H2/4PE3/5h1e1/2h6/2r1AAc2/4R1r2/c4K1R1 b 0 1", listOf("c2c0", "e1e0", "a0d0", "e0e1", "d0f2", "e1e0", "c3e2", "e6e2", "f4e2")),


                PuzzleBean(94, "3P1k3/6R2/5PH2/5H3/3re4/2e6/hP6E/R4c3/c2A1A2r/2hKCC3 b 0 1", listOf("c4e1", "f1f2", "d5d1", "d0d1", "e1h3", "f2f1", "i1f1", "d1d0", "f1e1")),


                PuzzleBean(95, "4k4/9/3PPP3/3e5/9/1e1r5/9/6rC1/2H2C3/2H2K2R b 0 1", listOf("g2d2", "c0e1", "d2d0", "c1e0", "d0e1", "f0e1", "d4d2", "e1d2", "d6g4")),


                PuzzleBean(96, "4k4/4a4/9/3HR4/9/9/7e1/5p3/3K5/5r3 b 0 1", listOf("f2e1", "d1d2", "e1e0", "d2d1", "f0f1", "d1d2", "f1f2", "e6e2", "f2d0")),


                PuzzleBean(97, "4kc3/9/3PP4/9/9/9/4pRe2/3p5/3A5/3KEh3 b 0 1", listOf("f0e2", "d1e1", "f9f0", "f3f0", "d2d1", "d0d1", "e2c3", "d1d2", "c3b1")),


                PuzzleBean(98, "5k3/9/e3PP3/6H2/9/4P2e1/9/3CCK3/4AA1rc/6r1c b 0 1", listOf("a7c4", "e4d4", "i0d0", "e1f0", "h1h2", "e2g2", "g0g2", "d2g2", "h2g2")),


                PuzzleBean(99, "1C1PakH2/5a3/1E1PC4/4R4/9/6e2/9/2e6/1p1AAK2h/ec4rHc b 0 1", listOf("g0g1", "f1f2", "b0b2", "e1d2", "c2e5", "d2e1", "a0d2", "e1e2", "i1h3")),


                PuzzleBean(100, "3ck4/9/e1HPPP3/9/6Hh1/5pe1h/7C1/1cr1RK3/1p1AA4/4ER3 b 0 1", listOf("a7c4", "f2f1", "d9d1", "e1d1", "h5g3", "e0g3", "i4g3", "e2g2", "c2f2")),


                PuzzleBean(101, "2H1k4/3P1P3/1H2c4/9/3h1e3/9/7e1/1C1A5/1p3A3/rcrRKC3 b 0 1", listOf("f5c3", "d2d1", "d5e3", "f1e1", "e3d1", "e1d2", "d1b2", "d2d1", "h3e5")),


                PuzzleBean(102, "4k1P2/3P1P3/3cc4/3r5/1H7/3e2E2/7h1/3C2hR1/4A3r/3K2H1C b 0 1", listOf("d4a2", "d0d1", "d6d2", "d1d2", "a2d4", "b5d6", "d7d5", "d2e2", "g2f4")),


                PuzzleBean(103, "2CkcP3/5P3/e2PrP1R1/3e4c/2P4hE/1h7/6pp1/4R2r1/3CKE3/4AA1H1 b 0 1", listOf("h2f2", "e1f2", "b4d3", "e2e3", "g3f3", "f2e2", "f3e3", "e2f2", "e3e2")),

                PuzzleBean(104, "4H4/4C1P2/3Pek1P1/3c1cC2/8E/2P3H2/3R5/4AK1hE/4R1r2/8r b 0 1", listOf("d6d0", "d3d0", "h2f3", "i2f4", "e7c4", "d0d4", "f3d4", "f4c6", "d4f3")),

                PuzzleBean(105, "4k1H2/2R2P3/6r2/1E7/9/7h1/2pP5/3K4c/3AA3E/4H4 b 0 1", listOf("c3d3", "d2e2", "d3e3", "e2f2", "h4g2", "f2f1", "g2h0", "f1f2", "g7g2")),


                PuzzleBean(106, "2PC1k1Pc/3a2P1e/4Pa3/9/8h/9/8p/p4K1h1/rp2C1pR1/4A1R2 b 0 1", listOf("i5h3", "f2e2", "i8g5", "e2d2", "i9i2", "d2d1", "h3f2", "d1d2", "i2g2")),


                PuzzleBean(107, "5k3/9/4PP3/9/9/9/1e3P3/1C1c1h3/3HKA3/2r1A1p2 b 0 1", listOf("d2f0", "d1c3", "f2d3", "e1d2", "c0c2", "d2d1", "c2c1", "d1d2", "c1e1")),


                PuzzleBean(108, "4k4/9/3PPP3/9/9/ce2R4/1h7/3C5/1E1KA4/4C4 b 0 1", listOf("b3d4", "d1d0", "d4c2", "d0d1", "c2a3", "e4b4", "a4a1", "d1d0", "a3c2")),


                PuzzleBean(109, "5k1rr/6R2/4PP3/5c3/9/9/9/3hc2e1/3AHK1H1/9 b 0 1", listOf("h2f5", "h1f2", "e2g2", "f1f0", "h9h0", "e1g0", "h0g0", "f0e1", "i9i1")),


                PuzzleBean(110, "3k5/R2a5/4PP3/9/9/9/3H1P3/8h/3AA1rc1/3K4c b 0 1", listOf("g1g0", "e1e0", "g0g3", "e0e1", "i2h0", "e1f0", "h0f1", "f0f1", "g3g0", "f1f0", "g0f0")),


                PuzzleBean(111, "4k4/6R2/4P1H2/9/9/2EP1P3/3Che1P1/1c2r4/R3A4/3KAH1c1 b 0 1", listOf("e2d2", "d3d1", "e3c2", "a1c1", "d2e1", "c4e1", "b2f2", "e1c4", "f2f4", "c4e1", "f4f0")),

                PuzzleBean(112, "4k4/7R1/3PP4/7E1/9/5hh2/2e1P2r1/5H3/3AA4/2rCK4 b 0 1", listOf("g4f2", "e1f2", "h3h0", "e0e1", "c0d0", "d1d0", "h0h1", "f2f1", "h1f1", "e1d2", "c3a0")),


                PuzzleBean(113, "5k3/2H4R1/5P3/9/9/1c7/3h5/3r5/3Cep3/2e1K4 b 0 1", listOf("f1f0", "e0d0", "f0e0", "d0e0", "d3f2", "d1f1", "d2d0", "e0d0", "e1b3", "d0e0", "b4b0")),


                PuzzleBean(114, "4k4/7R1/2HPP4/9/9/5c3/4r4/2c1p4/2CAA4/4EK3 b 0 1", listOf("e2f2", "e1f1", "e3e1", "d1e1", "f2e2", "e1f2", "c2f2", "f1e1", "f2d0", "f0f1", "e2f2")),


                PuzzleBean(115, "3k5/5P3/3P1P3/9/9/9/3R5/3CCK1hh/3RA1r1c/4c1r2 b 0 1", listOf("g1f1", "e1f1", "g0g2", "e2g2", "h2g0", "f2e2", "g0e1", "e2f2", "e1d3", "f2e2", "i2g3")),


                PuzzleBean(116, "4k4/7R1/3PPP3/9/9/5c3/5Re2/1H1p4c/3A5/3KEh1e1 b 0 1", listOf("f0e2", "d1e1", "f4f0", "f3f0", "d2d1", "b2d1", "i2d2", "d1b2", "d2f0", "d0d1", "e2c3")),


                PuzzleBean(117, "2C1k4/3P5/4PP3/9/9/9/1e7/1rRC1p3/c2K1c3/H8 b 0 1", listOf("b2b1", "a0c1", "b1b0", "c1a2", "b0d0", "d2d0", "b3e1", "d1d2", "e1g4", "d2d1", "f2e1")),


                PuzzleBean(118, "1P1k1P3/2R1CH3/3P1P3/3e5/5e2E/5Ep2/7r1/H6c1/C4r3/3K1h3 b 0 1", listOf("h3d3", "d0e0", "f1e1", "e0e1", "d6b3", "c8c3", "d3d0", "e1f1", "f5i3", "i5g2", "d0f2")),

                PuzzleBean(119, "4kc3/R2P3R1/3PcPH1e/p2e5/2h2E3/9/1P1P5/1h1KC4/r2AA4/H8 b 0 1", listOf("c5b3", "f5c3", "i7g4", "d3e3", "f9f0", "e1d0", "b2c0", "a0c1", "a1a2", "e2a2", "g4e1")),


                PuzzleBean(120, "4k4/6PP1/3PPPRE1/7p1/9/5h2p/4rr3/3K4H/3AACpp1/4HC2e b 0 1", listOf("e3d3", "d2e2", "d3d2", "d1d2", "f3i3", "e2f2", "f4d3", "f2e2", "i3e3", "e2f2", "e3e4")),

                PuzzleBean(121, "4k4/R8/3PPP3/9/6p2/3P1p2H/2P3h2/3KH1hcc/1C1EA2rp/2R6 b 0 1", listOf("g3e4", "d4e4", "h1e1", "b1e1", "h2f2", "e2f4", "f2b2", "i4h2", "g2e3", "f4g2", "e3c2")),


                PuzzleBean(122, "4k4/5P3/3RPP3/5e3/4P4/4P1r2/9/3p2rc1/7R1/2H1CK3 b 0 1", listOf("g4f4", "e4f4", "g2f2", "h1f1", "d2e1", "c0e1", "h2d2", "e1f3", "f6h3", "f3h2", "f2e1")),


                PuzzleBean(123, "4k4/2r2P3/3PPPH2/9/3e5/1P1h5/9/3A1A3/4R4/4KR1r1 b 0 1", listOf("d5g3", "e1f1", "c8c0", "e0e1", "h0f0", "f1f0", "c0c1", "e1d0", "c1d1", "d2d1", "d4c2")),


                PuzzleBean(124, "c2k5/1RP2e3/3P3H1/8p/1EP6/9/9/e3K4/1h2E4/7p1 b 0 1", listOf("a2c5", "e2f2", "f8d5", "f2f1", "b1d0", "f1f0", "h0g0", "f0e0", "d5g3", "e0d0", "c5a2")),


                PuzzleBean(125, "R6R1/3k1c3/6P2/2pp2P2/3h3e1/8E/1He1P3H/9/4Ah3/3KEr3 b 0 1", listOf("f0e0", "d0d1", "d5e3", "d1d2", "e0d0", "d2e2", "f1g3", "e2f2", "g3f5", "f2e2", "f5d4")),


                PuzzleBean(126, "3k1c3/1R6R/4P3e/e1PP4r/9/4P4/1H7/1h1KC4/r2AA4/9 b 0 1", listOf("i6d6", "c6d6", "i7g4", "e4f4", "f9f0", "e1d0", "a1d1", "d0d1", "b2c0", "b3c1", "c0e1")),


                PuzzleBean(127, "5k3/8R/4PP3/3cp4/4P2E1/2E6/3P1PH1e/5rr2/3H1A2h/ce1CCK3 b 0 1", listOf("b0d3", "d0d3", "f2d2", "f1e1", "d6f6", "e5f5", "g2f2", "c4f2", "i1g2", "f0f1", "f6f3")),

                PuzzleBean(128, "3k5/c7R/3PP4/p5E2/3P1ph2/1P7/h2r5/1H1AC1R2/1r1AK4/1cE6 b 0 1", listOf("d3d2", "e1d2", "g5f3", "g6e3", "b0d0", "d1d0", "b1e1", "d0e1", "a3b1", "d2d1", "a8a1")),


                PuzzleBean(129, "3k5/2R6/4PP3/5h3/9/3PC4/2e1h4/1c3K2H/c1r1A3C/E1r1A2R1 b 0 1", listOf("e3c2", "e1e2", "f6e4", "d4e4", "c0d0", "e0d0", "c1e1", "d0e1", "c2b0", "e1d2", "b0d1")),


                PuzzleBean(130, "3k5/9/3PPP3/5E3/4R4/5pr2/7E1/7hC/3AA2rc/3K4c b 0 1", listOf("g4g0", "e1e0", "g0g1", "e0e1", "h1h0", "e1f0", "h0f0", "e5e0", "f0e0", "d0e0", "h2g0")),


                PuzzleBean(131, "4kc3/2HP5/3rPP3/9/5E2c/5h3/9/9/h1rA2R2/H1eKER3 b 0 1", listOf("c1d1", "g1d1", "a1c2", "a0c1", "f4e2", "f0e1", "i5d5", "d1d5", "d7d5", "f5d2", "d5d2")),

                PuzzleBean(132, "4kc3/2R6/3PPP3/3eH4/7r1/5R3/9/1h1KE3C/2r1A4/E2AC4 b 0 1", listOf("h5d5", "e6d4", "d6a4", "c8c3", "d5d4", "f4d4", "f9f0", "e1f2", "c1d1", "d0d1", "b2c0")),


                PuzzleBean(133, "4ckC2/3Pr1H2/2PP1P2e/cP3e3/1R7/7h1/ppp6/2r1R4/E2EKC3/1H1AA4 b 0 1", listOf("c2d2", "e1d2", "e8d7", "c7d7", "c3c2", "b0c2", "a6a2", "c2d4", "b3b2", "d4c2", "b2c2")),


                PuzzleBean(134, "R1C1k4/3P5/3PCP3/9/2e1ec3/1h7/P1H2Eh1H/9/r6rc/p2KER3 b 0 1", listOf("c5f3", "f0f3", "h1d1", "c3d1", "e5b3", "a3b3", "a1d1", "d0d1", "g3f1", "i3h1", "i1g1")),


                PuzzleBean(135, "3ck4/1R7/e3PP3/r4PP1E/R3p1H2/4P4/1E4p1h/4CK1h1/2c1AA2r/8H b 0 1", listOf("a6f6", "g6f6", "a7c4", "e4d4", "d9d0", "e1f0", "i1f1", "f0f1", "h2g0", "i0g1", "g0e1")),

                PuzzleBean(136, "9/2hk1c1R1/4RP1c1/3e1H3/6h2/9/7eC/5p3/1H1K5/C3Er3 b 0 1", listOf("f0f1", "d1d2", "f2e2", "e7e2", "g5f3", "i3f3", "h7d7", "f6d7", "d6g4", "e2e3", "f1e1")),


                PuzzleBean(137, "5k3/9/2PPCPE2/1r1ce4/6C2/7H1/9/1e2chh2/1H1KER3/6p2 b 0 1", listOf("b2d5", "b1d2", "e2c2", "f1f2", "g2f0", "f2f0", "e6g3", "h4f3", "d6d3", "d2f1", "d3d6")),


                PuzzleBean(138, "cCPP1k3/3R2P2/4c1H2/9/P3e4/E3h4/hr7/rH2EC3/3AA4/5K3 b 0 1", listOf("e5h3", "f0e0", "e4f2", "e0d0", "a2a0", "b2a0", "b3b0", "e2b0", "a3c2", "a4c1", "a9a0")),


                PuzzleBean(139, "3P1k3/4C1P2/2C1Hc3/9/4P4/1hr1PP1R1/E1p3e2/ce3A3/Rpp1K3p/7h1 b 0 1", listOf("c4e4", "f4e4", "c1d1", "a3d1", "b4d3", "e1d0", "a2d2", "d0e1", "d2i2", "e1d0", "i2i0")),


                PuzzleBean(140, "3c1k3/9/3PeP3/9/3r1PP2/C8/7H1/4CK1h1/4AA2r/2H6 b 0 1", listOf("d5f5", "g5f5", "d9d0", "e1f0", "i1f1", "f0f1", "e7c4", "a4d4", "h2g0", "h3g1", "g0e1")),


                PuzzleBean(141, "5k3/9/3PPP3/3eCc3/4e4/9/P1H2E1H1/7h1/r6rc/p2KER3 b 0 1", listOf("d6f3", "h3f2", "e5b3", "a3b3", "h1e1", "f0e1", "f6f2", "e1f0", "h2f1", "f0f1", "a1e1")),

                PuzzleBean(142, "2e1k1e2/1R2a2R1/4c4/9/9/9/9/3E1E3/3A1A3/3CKC3 b 0 1", listOf("c9e6", "f1e1", "e6h4", "e1f1", "g9e6", "f1e1", "e7e3", "e1f1", "h4e2", "f1e1", "e6g3")),


                PuzzleBean(143, "4k4/9/3PP4/3e5/9/9/3r1r3/9/3RKR3/5E1H1 b 0 1", listOf("d3e3", "e1d0", "d6b3", "d1c1", "e3d3", "d0e0", "f3e3", "f1e1", "d3d0", "e0d0", "e3e1")),


                PuzzleBean(144, "4k4/3C5/3HPPCE1/4e4/9/9/8e/3A4h/4A1rc1/3K4c b 0 1", listOf("g1g0", "e1e0", "g0e0", "d0e0", "i2h0", "e0e1", "i3f1", "e1f2", "i0f0", "f2e2", "e6h4")),


                PuzzleBean(145, "4k4/3C5/3HPP3/4p4/2e3E2/3p5/2p1P3e/2hKC1r2/3A1Rh1c/1H1r3c1 b 0 1", listOf("g2e2", "g5e2", "i3g0", "f1e1", "h0f0", "e1d0", "g1e0", "d0e0", "f0d0", "d1e1", "d0f2")),


                PuzzleBean(146, "E3k4/1R3P3/6r2/9/9/7h1/3P5/3K4c/3AA4/9 b 0 1", listOf("h4f3", "d3e3", "f3h2", "e1f2", "h2g0", "f2e1", "g7g2", "e1e2", "i2f2", "e2f2", "g2f2")),


                PuzzleBean(147, "4k4/9/3PPP3/9/9/9/3pE4/r8/1r2Ah3/3K1C3 b 0 1", listOf("a2d2", "f0d2", "b1b0", "e3c0", "b0c0", "d0d1", "f1e3", "e1e2", "d3d2", "d1d2", "c0d0")),

                PuzzleBean(148, "3k5/9/3PPP3/9/9/9/6r1h/9/4A4/2E1AK3 b 0 1", listOf("i3g2", "f0f1", "g2h0", "f1f0", "g3g0", "f0f1", "g0g1", "f1f0", "g1f1", "e1f1", "h0g2")),


                PuzzleBean(149, "R2a5/3k5/2H1P4/9/9/5h3/9/3p1A2h/4A2rC/4CK3 b 0 1", listOf("h1f1", "f0f1", "i2g3", "f1f0", "f4g2", "f0f1", "g2i1", "f1f0", "i1g2", "f0f1", "g2i3", "f1f0", "i3h1")),


                PuzzleBean(150, "5k3/9/3PPP1R1/7E1/9/3h5/4cH3/2r6/3AKA3/3c5 b 0 1", listOf("d4e2", "e1f2", "e2c3", "f2e1", "c2e2", "e1f0", "c3d1", "f3e1", "d0d2", "f0e0", "e2f2", "e1f3", "f2d0")),


                PuzzleBean(151, "4k4/3P5/4eP3/7r1/R2r5/E8/1E7/1Ch6/4R4/5K3 b 0 1", listOf("h6h0", "f0f1", "c2d0", "e1e0", "d5d1", "b3e1", "h0h1", "f1f2", "d1e1", "e0e1", "h1f1", "e1f1", "e7c4")),

                PuzzleBean(152, "5k3/9/e3PP3/2c1P4/1ppR2p2/2E2P1E1/e5P2/4CK1h1/1r4r2/c3HA3 b 0 1", listOf("c6f6", "f4e4", "a7d5", "e4d4", "g1f1", "f0f1", "b1f1", "h4f1", "h2g0", "e0g1", "a3c0", "c4e1", "a0f0")),


                PuzzleBean(153, "rc2k4/5RH2/3PPR3/c3P4/4e4/9/1e7/4H4/1r2AA3/5K3 b 0 1", listOf("a6f6", "f7f6", "a9a0", "e1d0", "e5c2", "f0e0", "b1e1", "f1e1", "b9b0", "d0d1", "b3d0", "e0d0", "b0e0")),


                PuzzleBean(154, "4k4/4c4/3PPP3/9/2P6/1p7/2h1EP2E/1r6c/2hAKA3/1p7 b 0 1", listOf("e8e4", "e3b5", "b2e2", "e1f0", "c3d1", "f1e1", "e2f2", "i3f1", "i2d2", "e1d1", "f2d0", "d1d0", "c1e2")),


                PuzzleBean(155, "5k3/9/2RPP1R2/9/4e1h2/4C4/1E3e2h/9/C1r5c/5K2c b 0 1", listOf("c1c0", "f0e1", "i3g2", "e1d1", "g2f0", "d1d2", "g5e4", "d2e1", "e5b3", "e1f1", "e4d2", "f1f2", "c0d0")),


                PuzzleBean(156, "9/2hk1P3/Rce1CCH2/9/4pE3/2E6/3PR4/3K1ph2/5r3/2e6 b 0 1", listOf("b7d7", "d3c3", "e5d5", "c3d3", "c7a4", "f5c3", "f2e2", "e3e2", "f1f0", "d2d1", "c0a3", "e2c2", "f0e1")),


                PuzzleBean(157, "2R1Ck3/9/4PP3/5e3/5c3/5H1hE/P8/1c2ppp2/1p1AAH2C/4EK3 b 0 1", listOf("f2e1", "d1e1", "b2f2", "e1f2", "f5f2", "f1h2", "f2f5", "f4e2", "g2f2", "h2f1", "h4g2", "i4g1", "f2e1")),


                PuzzleBean(158, "4kc3/3R5/4PP3/9/e8/9/9/1c2ppp2/3AAH3/4EK3 b 0 1", listOf("f2f1", "e1f1", "a5c2", "d8d2", "f9f3", "f1e1", "b2d2", "d1d2", "g2f2", "e1f1", "e2e1", "d2e1", "f2e2")),


                PuzzleBean(159, "4kcC2/9/R2ePPH2/4P4/5e3/9/9/1E3A3/p1p2A1rh/ch2CKR1r b 0 1", listOf("i0g0", "g9g0", "h1f1", "f0f1", "f5c3", "f1f0", "i1g2", "f0e1", "c1d1", "e1e2", "d7b4", "e2d2", "a0d0")),

                PuzzleBean(160, "3k5/R8/3EPP3/3e5/9/9/3rh3r/C8/3AKE3/3A5 b 0 1", listOf("d6g4", "e1e2", "d3d2", "e2d2", "e3f1", "d2e2", "f1g3", "e2f2", "g3e4", "f2e2", "e4c3", "e2f2", "i3f3")),


                PuzzleBean(161, "3k1c3/9/3PP4/9/5c3/4P4/eH1p1e3/3C3p1/h3EE3/3KH4 b 0 1", listOf("a1c2", "b3c1", "f5f2", "d0d1", "c2d4", "c1b3", "d3d2", "d1d2", "d4e2", "d2d1", "e2c3", "d1d2", "f2i2")),


                PuzzleBean(162, "4k4/3C1R3/3PP4/4P4/6P2/1cE2c2R/1h2p1p2/2E2r1ee/3hHH3/4CK3 b 0 1", listOf("h2f5", "i4i2", "f2f1", "f0f1", "g3f3", "i2f2", "b3d2", "d8d2", "f5c3", "f1f0", "f3f2", "f8f4", "b4f4")),


                PuzzleBean(163, "4k4/3P2Pc1/4PPCE1/9/3e5/1H1rp2h1/2p6/6Er1/2H2C3/2pA1K3 b 0 1", listOf("d4d0", "c1e0", "d0e1", "f0e1", "h4g2", "e1d2", "h8d8", "b4d3", "c3d3", "d2e2", "g2h4", "e0f2", "h2f2")),


                PuzzleBean(164, "4k4/1R5R1/4c4/4r2E1/ep7/9/1PP2Hh2/Hc3C3/1p7/e1p2K3 b 0 1", listOf("b2b0", "a2b0", "g3h1", "f0f1", "a0c3", "b3c3", "h1g3", "f1f0", "a5c2", "f3d2", "e6e0", "f0e0", "g3e2", "h6e4", "e7e3")),


                PuzzleBean(165, "4k4/1R1P3H1/3PPa3/3ceE3/9/6e2/9/Cr1hKR3/9/9 b 0 1", listOf("d2b3", "a2c2", "b2c2", "e2e1", "c2d2", "e1f1", "d6f6", "f2d2", "b3d2", "f1f2", "d2f3", "f2e2", "f3d4", "e2f2", "f6f8")),


                PuzzleBean(166, "4k4/1R7/2HPPR3/3cp4/2P1e3c/4e2hE/3rh4/5p3/4C3C/3p1KH2 b 0 1", listOf("d0e0", "f0e0", "e4h2", "g0h2", "d3d0", "e0d0", "e3c2", "d0d1", "c2d4", "c7d5", "i5d5", "c5d5", "d4f3", "d5d6", "f2e1")),


                PuzzleBean(167, "4k3c/2P2PP2/3e1P3/1R2H1P1c/3pp4/2E6/4h4/e2R1A1r1/1h3A1r1/H3CK1EC b 0 1", listOf("e3g2", "f0e1", "h1f1", "e1e2", "f1e1", "d2e1", "d7g5", "e6g5", "b1c3", "e2d2", "i9d9", "c8d8", "i6d6", "b6d6", "d9d6")),


                PuzzleBean(168, "4k4/3P5/3PPP3/9/9/9/3r1r3/2h1K3C/3E1A3/E2A5 b 0 1", listOf("f3e3", "e2f2", "e3e1", "d0e1", "d3f3", "f2e2", "c2d4", "e2d2", "f3d3", "d2e2", "d3e3", "e2d2", "e3e2", "e1e2", "d4f3")),


                PuzzleBean(169, "2h1k4/5P3/3EPP3/9/4E1h2/3c5/R3R2eC/5p3/3K5/C1e2r3 b 0 1", listOf("c0a3", "e5b3", "d4d9", "d7a5", "c9d7", "a5d3", "f2e1", "d1d2", "f0f2", "e3e2", "g5f3", "i3f3", "d7c5", "d3f6", "c5b3")),


                PuzzleBean(170, "4k4/R8/3PP4/5C3/5c3/5P3/9/c3ppp2/3AAH3/4EK3 b 0 1", listOf("f2f1", "e1f1", "f5f3", "f1e1", "g2f2", "e1f1", "e2e1", "d1e1", "f2e2", "e1f2", "a2f2", "f1e1", "f2d0", "f0f1", "e2f2")),


                PuzzleBean(171, "4k4/3R5/3PPP3/9/9/8H/3r1r3/2h1K2C1/3E1A3/E2A5 b 0 1", listOf("f3e3", "e2f2", "e3e1", "d0e1", "d3f3", "f2e2", "c2d4", "e2d2", "f3d3", "d2e2", "d3e3", "e2d2", "e3e2", "e1e2", "d4f3")),


                PuzzleBean(172, "2H2k1c1/2R2c3/3PR4/9/9/6E2/1PPP3HP/h2KCA1h1/r6r1/1H4E1p b 0 1", listOf("h2f3", "e7e3", "a1e1", "f2e1", "h1e1", "g4e1", "f8f0", "d2d1", "a2b0", "d1d0", "b0c2", "d0d1", "h9h1", "h3g1", "h1f1")),


                PuzzleBean(173, "4k4/3P1P3/2H1c3R/9/9/7h1/9/3pp4/R4K1C1/3c2e1r b 0 1", listOf("g0i3", "i7i3", "i0f0", "f1f0", "h4g2", "f0f1", "e2f2", "f1f2", "d2e1", "f2e2", "g2e3", "c7e6", "e7e4", "e2d2", "e1d1")),


                PuzzleBean(174, "r3H4/2PPC4/1P1keP3/3c1ce2/EH7/9/5R3/1h1KE3h/2r1R4/9 b 0 1", listOf("e7g4", "f3f4", "f6f2", "e2c5", "b2d3", "d2e2", "c1e1", "e8e1", "a9e9", "f7e7", "e9e7", "e1e3", "e7e3", "e2f2", "e3e1")),


                PuzzleBean(175, "2r1k1H2/3P5/4eP3/1R1P1r3/9/6H2/7E1/3E2hC1/4R4/1pcK5 b 0 1", listOf("c0a0", "d2a0", "c9c0", "d0d1", "g2f0", "e1e0", "f6f1", "h3e1", "c0c1", "d1d2", "f1e1", "e0e1", "c1d1", "e1d1", "e7g4")),


                PuzzleBean(176, "5k3/9/4PP3/6R2/E3PPc2/h2p2eC1/c3R4/3A1rh2/3K3H1/9 b 0 1", listOf("a4c3", "a5c2", "a3d3", "d2e2", "g2f0", "h1f0", "f2f1", "e2e1", "f1e1", "e3e1", "g4d2", "d1d2", "d3d5", "e5d5", "g5d5")),


                PuzzleBean(177, "3ck4/1H7/4PRE2/3eh4/9/9/9/2rA5/2p1A4/3KCC3 b 0 1", listOf("d9d5", "d2e2", "c1d1", "d0d1", "e6d4", "e2d2", "d4f3", "d2e2", "c2d2", "f0d2", "f3d2", "d1d2", "d5d8", "b8d7", "d6a4")),


                PuzzleBean(178, "4k4/9/3PP4/5e3/9/C8/1E7/1h4e1c/1ch1R4/1HH1EK3 b 0 1", listOf("f6h3", "e1g1", "b2d1", "c0e1", "i2d2", "f0f1", "g2d4", "f1f2", "d2d0", "f2e2", "d1c3", "e2d2", "d0f0", "e1f3", "c1e0")),


                PuzzleBean(179, "3k1PHrh/4CP3/c2Pe1E2/3e1p3/R3h4/1PP6/3p3p1/2E1K4/2pC5/1p4r1H b 0 1", listOf("g0g2", "e2e1", "c1d1", "e1f1", "d1e1", "f1e1", "e7c4", "b4c4", "d3d2", "e1f0", "g2f2", "f0e0", "a7e7", "g7e4", "d2e1")),


                PuzzleBean(180, "3ck4/R7R/4e1H1c/2p1p4/9/9/9/2rCE4/3KA4/9 b 0 1", listOf("c2d2", "d1d2", "e6d6", "i8d8", "d9d7", "d8d7", "e7g4", "d2d1", "i7d7", "e1d2", "d7d5", "d2e1", "g4d2", "d1d2", "d5d7")),


                PuzzleBean(181, "9/3k1CR2/3e5/c1p6/9/3h2E1R/3r5/2rA2e2/1E1KA4/4C4 b 0 1", listOf("d3d2", "g4d2", "c2c1", "d1d0", "c1d1", "d0d1", "d7b4", "d1d0", "d4c2", "d0d1", "c2a3", "i4b4", "a6a1", "d1d0", "a3c2")),


                PuzzleBean(182, "3P1k1H1/3PC4/1rE1eP2c/5e3/4h3R/c6P1/1p3p3/p3K1E2/5C3/H1r3p1R b 0 1", listOf("i7i2", "i0i2", "f3f2", "e2f2", "e5g4", "f2e2", "c0c2", "e2e1", "e7c4", "e1e0", "g0f0", "e0f0", "c2c0", "g2d0", "c0d0")),


                PuzzleBean(183, "4k4/9/2H1PPC2/3e5/9/3rr4/3R4C/1h3K3/5R3/hE3E1H1 b 0 1", listOf("b2d1", "d3d1", "e4f4", "f2e1", "d4e4", "e1d0", "d6b3", "d1c1", "e4d4", "d0e0", "f4e4", "f1e1", "d4d0", "e0d0", "e4e1")),


                PuzzleBean(184, "5H3/2P2R3/3k5/3e5/h6pc/4e3p/5P1Ph/1r2C4/2rE3H1/3K5 b 0 1", listOf("c1c0", "d0e1", "c0d0", "e1d0", "b2b0", "d0e1", "b0d0", "e1d0", "d6b3", "d0e0", "e4h2", "e0f0", "i3h1", "f0f1", "i5i1")),


                PuzzleBean(185, "4H4/4CPP2/3Pek1P1/e2c1cC2/4h3E/6H2/3R5/4AK1hE/4R1r2/8r b 0 1", listOf("d6d0", "d3d0", "e5f3", "g4f6", "g1f1", "e1f1", "i0d0", "e2e1", "h2g0", "f1g1", "e7c4", "f2e2", "f3g1", "e1f1", "d0f2")),


                PuzzleBean(186, "2Hk5/9/3PPe3/2eh5/2h6/9/1H7/E1r2E3/4K4/3R4r b 0 1", listOf("c2f2", "e1f2", "c5d3", "d0d3", "i0f0", "f2e2", "f0e0", "e2f2", "d6e4", "f2f1", "f7h4", "d3h3", "e4g3", "f1f2", "e0f0")),


                PuzzleBean(187, "c4k3/3P5/3P1P3/4R4/1cpE1hE2/1p1H5/R6e1/5p3/3K5/1Ce2r3 b 0 1", listOf("f2e1", "d1d2", "e1e0", "d2d1", "c0a3", "d4c2", "f5e3", "e6e3", "f0f1", "d1d2", "f1f2", "e3e2", "a9a2", "d2d1", "f2d0")),


                PuzzleBean(188, "2Hk2C2/1r7/1R1PPH3/3ceE3/9/6e2/9/C3hR3/1rh1K4/6E2 b 0 1", listOf("c1d3", "e1e2", "d3f4", "e2d2", "b1b2", "b7b2", "b8b2", "d2d1", "f4d3", "g0d2", "b2b1", "d1d0", "d3f2", "f6d3", "b1d1")),


                PuzzleBean(189, "2r1k1H2/3P5/4eP3/1R1P1r3/9/6H2/7E1/3E2hC1/4R4/1pcK5 b 0 1", listOf("c0a0", "d2a0", "c9c0", "d0d1", "g2f0", "e1e0", "f6f1", "h3e1", "c0c1", "d1d2", "f1e1", "e0e1", "c1d1", "e1d1", "e7g4")),


                PuzzleBean(190, "4k4/R4P3/3P1P3/1h4r2/9/E8/1E4ce1/2H1C2p1/8r/5K3 b 0 1", listOf("h2i2", "f0e0", "i1i0", "e0e1", "g3g7", "e1d1", "i0i1", "b3e1", "g6d6", "a4d6", "i1e1", "c2e1", "g7d7", "d6g4", "b6d5", "g4d6", "d5c3")),


                PuzzleBean(191, "4PCE2/r1PP2R2/c2k2P1c/1P2E3r/1C1p5/2H4e1/6Re1/2ph3H1/3p3p1/4K1p1h b 0 1", listOf("i0g1", "h2f1", "a7e7", "e6b4", "d5e5", "c4e3", "e5f5", "e3d1", "d2e4", "d1e3", "i7i0", "e0e1", "c2d2", "e1f2", "i6i2", "g3g2", "i2g2")),


                PuzzleBean(192, "5k3/3P5/3PPP3/9/9/6E2/4h4/1r1A1R3/1r1A3h1/RE1KC4 b 0 1", listOf("e3c2", "d0e1", "b1d1", "e1e2", "h1g3", "f2f3", "d1e1", "e2e1", "b2b1", "e1f2", "g3h1", "f2e2", "c2d4", "f3d3", "h1g3", "e2f2", "b1f1")),


                PuzzleBean(193, "1R5R1/e1Eck4/4c4/3rp1pE1/1P2p2P1/4P4/7H1/4CA3/4K2h1/1H2A4 b 0 1", listOf("d6d2", "e1d2", "a8d6", "d2e1", "d6b3", "e1f1", "d8f8", "f2e1", "h1f2", "h3f4", "f8f3", "f1f2", "f3f7", "f4g6", "e5f5", "g6f4", "f5f4")),


                PuzzleBean(194, "5k3/2R4R1/3P1PP2/3E5/9/c1P2p1P1/1E7/4A1r2/4A1r2/5K3 b 0 1", listOf("g1g0", "f0f1", "g2g1", "f1f2", "f4f3", "d6f3", "g1g2", "f2f1", "a4f4", "f3c5", "g0g1", "f1f0", "g2f2", "f0e0", "g1g0", "e1f0", "g0f0")),


                PuzzleBean(195, "3k5/2R5R/2ea3E1/9/1h2c4/3p4E/2p2HC2/3hK1H2/3AAer2/9 b 0 1", listOf("d4e4", "h7e5", "e4e3", "g3e3", "b5d4", "e2d2", "c3d3", "d2e2", "d3e3", "e2d2", "g1g2", "i4f2", "g2f2", "e1f2", "e3e2", "f2e2", "d4f3")),


                PuzzleBean(196, "3P1k3/3PC4/2E1eP1c1/5e2H/PR2h4/7P1/5p3/4K1E1R/5C3/1cr4p1 b 0 1", listOf("f3f2", "e2f2", "c0c2", "f2e1", "e5f3", "e1e0", "f3d2", "e0d0", "d2c0", "b5b0", "c2d2", "d0e0", "d2f0", "e0f0", "h0g0", "f0e0", "h7h0")),


                PuzzleBean(197, "4R4/9/5k3/9/7E1/5h3/9/3R1A1r1/1h3A2r/4CK1E1 b 0 1", listOf("f4g2", "f0e1", "i1f1", "e1e2", "b1c3", "d2d3", "f1e1", "e2e1", "h2h1", "e1d2", "c3b1", "d2e2", "g2f4", "d3f3", "b1c3", "e2d2", "h1d1")),


                PuzzleBean(198, "5k3/9/4PP3/4C4/2Rce1ec1/9/2hE1p2C/9/1r3H1p1/3REK3 b 0 1", listOf("e5h3", "d3g1", "b1f1", "f0f1", "h1g1", "f1f0", "c3e2", "d0e1", "g1h1", "f0f1", "e2g3", "i3g3", "h1g1", "f1f0", "h5f5", "e1f2", "f3f2")),


                PuzzleBean(199, "4k4/9/2EPP2C1/1cHP1e3/1p7/5p1e1/5H1p1/3p5/3p5/2hAK4 b 0 1", listOf("d1d0", "e0f0", "d0e0", "f0f1", "d2e1", "f3e1", "h3h2", "h7h3", "c0d2", "f1f2", "f6c4", "c6d4", "h2g2", "e1g2", "d2e4", "f2f1", "b6f6")),


                PuzzleBean(200, "5k3/9/3PPP3/3cC4/3cP4/9/3e1p2e/2p2C2H/3EE3h/4HK3 b 0 1", listOf("i1g2", "i2g1", "d5d2", "f0f1", "g2f4", "g1h3", "f3f2", "f1f2", "f4e2", "f2f1", "e2g3", "f1f2", "d2a2", "e6e2", "g3e4", "f2f1", "d6d1", "f1f0", "a2d2")),


                PuzzleBean(201, "1P1k5/9/3PP4/3cC4/3cP4/9/3e1p1He/2p2C3/3EE3h/4HK3 b 0 1", listOf("i1g2", "h3g1", "d5d2", "f0f1", "g2f4", "g1h3", "f3f2", "f1f2", "f4e2", "f2f1", "e2g3", "f1f2", "d2a2", "e6e2", "g3e4", "f2f1", "d6d1", "f1f0", "a2d2")),


                PuzzleBean(202, "4k1P2/3c1P3/5P3/c2r5/e1H1p4/1P4e2/1E3h1HR/2C2r1p1/2R1AACp1/2E2Kh2 b 0 1", listOf("a6a0", "e1e0", "d8d0", "e0e1", "f2f1", "f0f1", "h1g1", "f1f0", "d0f2", "e1e0", "a0d0", "e0e1", "f2f5", "h3f2", "g1f1", "f0e0", "d0a0", "e1d0", "d6d0")),


                PuzzleBean(203, "5k1rr/2R3R2/4PP3/4ec3/9/9/9/2hhc2e1/3AHK1H1/E1E6 b 0 1", listOf("h2f5", "h1f2", "h9h1", "f1f0", "h1e1", "f0e1", "e2e7", "f7e7", "i9i1", "g8g1", "i1g1", "e1f0", "f5h2", "f2g4", "g1g0", "f0e1", "d2f3", "e1e2", "c2d4")),


                PuzzleBean(204, "4k4/8R/3PcP3/2eEp4/3ceh3/3E5/2h4PC/3H5/1r1AA4/3KC4 b 0 1", listOf("b1d1", "e1d1", "e5g2", "d1e1", "c3b1", "d0d1", "c6a3", "i3b3", "b1c3", "d1d0", "d5d3", "d2f3", "c3b1", "d0d1", "b1d2", "d1d2", "d3d5", "d4a6", "f5d4")),

                PuzzleBean(205, "4k1r2/9/3PPE3/4e4/3Er4/7c1/4R4/3CAh3/4H4/4CK2R b 0 1", listOf("f2h1", "f0f1", "g9g1", "f1f0", "e5f5", "e3f3", "g1g4", "f0f1", "f5f3", "d2f2", "f3f2", "e2f2", "h4f4", "f2e2", "f4f8", "f7i5", "g4f4", "e2f2", "f4f2")),


                PuzzleBean(206, "2ck5/9/3PRP3/9/5e3/2e6/4p2HC/r5p2/4A2r1/1CHA1K3 b 0 1", listOf("h1h0", "f0f1", "c9c1", "e1e2", "c4e1", "f1e1", "a2e2", "e1d1", "e2d2", "d1d2", "e3d3", "d2e1", "d3d2", "e1f1", "h0h1", "h3g1", "g2g1", "f1f0", "h1h0")),


                PuzzleBean(207, "2Hk5/5P3/3PaP3/4R2r1/1h4E2/cp3p3/4R2e1/5p2C/3K3E1/1Ce2r3 b 0 1", listOf("f2e1", "e3e1", "c0a3", "d1d2", "f0e1", "e6e1", "h6d6", "g5d3", "a4d4", "d3a1", "d4d7", "a1d3", "d6d3", "d2e2", "d3e3", "h1e3", "b5d4", "e2f2", "d7f7")),


                PuzzleBean(208, "3P1k3/4C1CP1/2PRPP1RE/1c3e3/r1e6/pp1p1p3/4h4/1cH2p2r/4AA2h/3HEK3 b 0 1", listOf("f6h3", "h7h3", "f2f1", "e1f1", "b2f2", "f0e1", "i1g0", "e1d2", "f2f7", "h3h2", "f7d7", "e7d7", "d4d3", "d2e2", "d3c3", "e2d2", "b6b2", "c2b0", "c3c2")),


                PuzzleBean(209, "3ck1H2/3P3r1/4PP3/3P5/9/1ep6/1e2E2E1/5A1R1/5A2h/c1r1RK3 b 0 1", listOf("a0d0", "e0e2", "d0d8", "e2e0", "d8d0", "e0e2", "d0b0", "e2e0", "d9d0", "e0e2", "d0i0", "e2e0", "i1g0", "h2h0", "c0e0", "f0e0", "g0e1", "f1f0", "e1c0")),


                PuzzleBean(210, "3k1P3/4c4/3PeP3/9/2R1R4/9/2E3PP1/2r3H2/2r1C4/h3KC2h b 0 1", listOf("c1c0", "f0d0", "c0d0", "e0d0", "c2c0", "d0d1", "a0b2", "d1d2", "c0d0", "d2e2", "i0g1", "e2f2", "d0f0", "c3f1", "e7c4", "c5c4", "b2d3", "e5e3", "f0e1")),

                PuzzleBean(211, "3k5/1e7/3PP4/cp1e5/7RR/h2rp4/2E6/9/4KC3/4H3c b 0 1", listOf("d4d2", "e1d2", "d6g4", "d2e2", "e4e3", "e2f2", "e3e2", "f2e2", "a4c3", "e2f2", "c3e4", "f2e2", "a6e6", "h5e5", "e4c3", "e2f2", "b8d5", "e5d5", "c3e4")),


                PuzzleBean(212, "5k2c/6Cr1/4PP2E/R3e4/c2H5/3P3p1/p1P6/E1hp2r2/h7R/2H2K2C b 0 1", listOf("g2g0", "f0f1", "d2e1", "c0e1", "c2e3", "f1f2", "g0f0", "f2e2", "a5e5", "d4e4", "e6b4", "d5b4", "e3g2", "e2d2", "i9i2", "d2d1", "g2e3", "d1d2", "f0f2")),


                PuzzleBean(213, "3k5/1R3PP2/3PPCE1E/4e4/4c4/9/2P3r2/4pp3/C5R1H/1h1K1c1h1 b 0 1", listOf("b0c2", "d0d1", "e2d2", "d1d2", "f2e1", "d2e2", "e6h4", "i7g4", "g3e3", "e2f2", "e3f3", "f2e2", "c2e3", "g7e4", "f3f2", "e2f2", "e3f1", "a1f1", "h4f1", "f7f1", "h0f1")),


                PuzzleBean(214, "R6R1/3k1c3/4c1P2/2ppe1P2/3h2Ce1/8E/1H1PP3H/7E1/4A4/2rCKArh1 b 0 1", listOf("e7e3", "d3e3", "e6c3", "e1d1", "c0d0", "e0d0", "g0f0", "h2e0", "h0f1", "d1e1", "f0e0", "d0d1", "d5e3", "d1d2", "e0d0", "d2e2", "f1g3", "e2f2", "g3f5", "f2e2", "f5d4")),

                PuzzleBean(215, "4k4/3P1P3/2Ea1P1E1/H3eceR1/9/8C/3H2h2/C3R2r1/3K4c/4h1p2 b 0 1", listOf("f6d6", "d3f4", "g3f1", "e2e1", "f1e3", "e1e2", "e0g1", "d1d0", "g1e2", "f4e2", "e3c2", "e2c1", "c2d4", "d0e0", "g0f0", "e0e1", "d4f3", "e1f0", "h2f2", "f0e0", "f2e1")),

                PuzzleBean(216, "r3k4/9/e3PP3/ec1R5/9/3E5/Cp2Rp3/c3r4/9/4EK3 b 0 1", listOf("b6f6", "d6f6", "e2f2", "d4f1", "f2d2", "e3e1", "a2f2", "f1i3", "f2d0", "f0f1", "a6d4", "a3d3", "d2e1", "f1e1", "a7c4", "e1d0", "a9a0", "d0d1", "a0a1", "d1d0", "a1e1")),

                PuzzleBean(217, "4R4/R8/3k1P3/4pc1r1/6e2/4p1E2/e1HP1p3/2r4p1/h2K1H3/4CC1Ec b 0 1", listOf("f6d6", "d3e3", "c2c1", "d1d2", "e4d4", "c3d5", "d4d3", "e3d3", "d6d4", "d2e2", "c1c2", "f1d2", "f3f2", "e2f2", "c2d2", "g4d2", "h2g2", "f2e1", "h6h1", "e1d0", "h1d1")),


                PuzzleBean(218, "4k4/9/3PPP3/9/3epp3/9/3R2E2/r1HAKA3/4C4/h7h b 0 1", listOf("i0g1", "f2f1", "a0c1", "d2d1", "a2c2", "d3d2", "c2d2", "e2d2", "c1b3", "d2e2", "b3d4", "e2f2", "d4b5", "g3d5", "g1h3", "f2e2", "b5c3", "e2d2", "c3e4", "d2e2", "h3f4")),

                PuzzleBean(219, "5kr2/7C1/4PP3/2r2PRH1/4C4/9/8E/eh3K1h1/4A4/ceEA5 b 0 1", listOf("b2d3", "c0e3", "c6f6", "g6f6", "g9g2", "f2f1", "g2g1", "f1f2", "a0d0", "e1d1", "d3e1", "e5e1", "g1g2", "f2f1", "g2g0", "f1f2", "g0f0", "i3f1", "f0f1", "f2e2", "a2c5")),


                PuzzleBean(220, "3c4R/5k3/3Re1P2/5P3/4h4/3p5/2P2PPP1/c1r4r1/2h1KE3/2HACC3 b 0 1", listOf("c2d2", "f0d2", "e5f3", "g3f3", "e7g4", "e1f0", "h2d2", "d0e1", "a2f2", "f1i3", "f2f5", "f3g3", "d2f2", "e1f1", "c1e2", "c0e1", "f2g2", "g3f3", "f5f2", "f1f2", "g2f2")),


                PuzzleBean(221, "4k1r2/3P1P3/9/4e4/3E3H1/2P4rP/7ch/2hCA4/3AH3p/4CK2E b 0 1", listOf("i3h1", "f0f1", "g9g1", "f1f0", "g1g5", "f0f1", "h4f4", "e2f2", "g5g1", "f1f0", "f4f2", "d5f2", "g1g0", "f0f1", "g0f0", "d2f0", "h1g3", "h5g3", "h3f3", "e1f3", "e6c3")),

                PuzzleBean(222, "5k3/3P4R/4eP3/1E4H2/R1P6/9/1r2h2r1/8C/3EKA2H/3A5 b 0 1", listOf("e3c2", "e1d2", "e7b5", "a5b5", "h3d3", "d2e2", "d3e3", "e2f2", "e3e1", "d0e1", "b3f3", "f2e2", "c2d4", "e2d2", "f3d3", "d2e2", "d3e3", "e2d2", "e3e2", "e1e2", "d4f3")),


                PuzzleBean(223, "5kc2/8R/3PPP3/9/9/2E6/4h4/e2R1A1r1/1h3A1r1/H3CK1EC b 0 1", listOf("e3g2", "f0e1", "g9g1", "f1f0", "g1g4", "f0f1", "h1f1", "e1e2", "g2f4", "h0f3", "h2f2", "c4f2", "a2c5", "d2d3", "b1d0", "e2d2", "g4d4", "d3d4", "d0b1", "a0c1", "f1f2", "d2d1", "b1c3")),


                PuzzleBean(224, "3k5/5R3/3PP4/3e1P3/9/3p1hP2/3h1H3/4r3c/r4E3/3R1K3 b 0 1", listOf("a1e1", "d0e1", "e2e1", "f3e1", "f4g2", "f0e0", "i2e2", "e1c0", "d3e1", "e0d0", "d6b3", "c0b2", "e1c2", "d0d1", "g2f0", "d1d2", "d4d3", "d2e2", "c2d0", "b2d1", "d3e3", "e2f2", "f0d1")),


                PuzzleBean(225, "3kC3R/5P3/1c1P1P3/H3ee2p/R5P2/8E/2H1p1p2/1h3r2c/pp3A2C/E1hrAK3 b 0 1", listOf("f2f1", "f0f1", "d0f2", "f1f2", "e3f3", "f2f1", "f3f2", "f1f2", "g3f3", "f2f1", "f3f2", "f1f0", "f6h3", "i4g1", "b7f7", "i1f1", "f2f1", "f0f1", "e6c3", "f1f2", "c3f5", "f2e2", "f5h2")),


                PuzzleBean(226, "4k4/9/1ECPP4/1c2h4/RR7/9/8e/2e2H3/3AAh3/4KCr1c b 0 1", listOf("g0f0", "e0f0", "f1h0", "f2g0", "h0g2", "f0f1", "g2i1", "f1f2", "i1g0", "f2e2", "e6d4", "e2d2", "i3f5", "b5f5", "d4b3", "d2e2", "b6b2", "e1d2", "c2a5", "d2e1", "b3d2", "e2d2", "a5c2")),

                PuzzleBean(227, "3ck4/9/2HPP4/3e1e3/4E4/4p4/7E1/1r2R2R1/5A2h/c4K3 b 0 1", listOf("b2b0", "e2e0", "a0d0", "e0e4", "d0d7", "e4e0", "d7d0", "e0e2", "d0i0", "e2e0", "i1g0", "h2h0", "d9d0", "e0e2", "d0a0", "e2e0", "f6d3", "f1e1", "b0b4", "e0a0", "b4f4", "f0e0", "g0f2")),


                PuzzleBean(228, "4k4/4rP1h1/REHRPa1C1/3ee4/3c5/3P5/9/1cppp2C1/3HAA3/3KE4 b 0 1", listOf("d2e1", "f1e1", "b2d2", "e1d2", "d5d2", "d1f2", "d6b3", "d0d1", "e2e1", "d1e1", "d2d6", "e1f1", "d6f6", "f2g4", "f6f8", "g4f6", "f7e7", "f6e4", "e6h4", "f1f2", "e7f7", "e4f6", "e8e1")),


                PuzzleBean(229, "2H4C1/3k1P3/2C1PEH2/E8/1Rh2cP2/r3p4/P3Ppre1/4R4/h2A5/3K4c b 0 1", listOf("g3g0", "e2e0", "f5f0", "e0e2", "f0f7", "e2e0", "f7f0", "e0e2", "f0f4", "e2e0", "i0f0", "e0e2", "f0h0", "e2e0", "g0g2", "e0e2", "h3f0", "d0e1", "g2g1", "e1d2", "a4d4", "e3d3", "d4d3")),


                PuzzleBean(230, "2H6/3k5/1RC1c2cR/E3e4/5p3/2P4P1/h4p3/1r5pp/3EAC3/r2AK2h1 b 0 1", listOf("e6c3", "e1d2", "f3e3", "d2e1", "e3d3", "e1d2", "a0d0", "e0d0", "h0f1", "d0e0", "f1e3", "d2e1", "e3d1", "e1d2", "d1f2", "e0f0", "b2d2", "f0f1", "d2d1", "f1f0", "f2h1", "f0e0", "d3e3")),


                PuzzleBean(231, "1P1ka1R1C/2C1a4/ER1PHP2c/r3P4/2P6/h5HE1/9/4K1p2/p2pe2he/4r1p1c b 0 1", listOf("i0i2", "g4h2", "a4c3", "c8c3", "g2f2", "e2d2", "f2e2", "h4e2", "i2f2", "e2g5", "e1g4", "d2d1", "e0d0", "d1d0", "i7i0", "d0e1", "f2f8", "h2g4", "i1g4", "e1d1", "h1f0", "d1d0", "f0e2", "d0d1", "e2c3")),

                PuzzleBean(232, "5k3/3P5/4eP3/1E4H2/R1PPC4/4p4/2r2r3/2h1K3C/3E1A3/3A5 b 0 1", listOf("e4e3", "e2d2", "e3e2", "d2e2", "c3e3", "e2d2", "e7b5", "a5b5", "e3d3", "d2e2", "f3e3", "e2f2", "e3e1", "d0e1", "d3f3", "f2e2", "c2d4", "e2d2", "f3d3", "d2e2", "d3e3", "e2d2", "e3e2", "e1e2", "d4f3")),

                PuzzleBean(233, "4c4/3Pak1H1/4P1R2/3eh1p1E/6PpC/3C2P2/3P2HE1/7r1/h1r1A4/4K3c b 0 1", listOf("h2h0", "e1f0", "h0h3", "f0f1", "h3h0", "f1f0", "i0g0", "f0f1", "g0g4", "f1f0", "g4g0", "f0f1", "g0a0", "f1f0", "c1c0", "d4d0", "c0d0", "e0d0", "a1c2", "d0d1", "c2b0", "d1d2", "h0f0", "d2e2", "e6f4")),


                PuzzleBean(234, "4k1H1c/3P1R3/4c4/2e1p3p/1he2P3/1H1P1p1E1/9/3C1Ap2/7h1/3K2E2 b 0 1", listOf("c5a2", "b4a2", "i9i0", "g0i3", "h1f0", "i3g0", "f0e2", "d0d1", "c6a3", "d1e1", "e7e3", "e1e2", "b5d4", "e2e1", "d4e2", "e1e2", "e3e7", "f5e5", "e6e5", "h4e6", "e5f5", "e6h8", "f4e4", "h8e6", "e7e5")),

                PuzzleBean(235, "3ck2P1/1Re6/E2PPa3/1H7/9/9/9/2ppp2c1/3HAA1p1/3KE2R1 b 0 1", listOf("e2e1", "f1e1", "d2e1", "d0e1", "c2d2", "e1f0", "d9f9", "d1f2", "f7e7", "f2g4", "e7f7", "g4f6", "f7e8", "f6g8", "e8f8", "g8f6", "f9f7", "f6g4", "c8f6", "g4f2", "f6c4", "f2d3", "c4f2", "d3f4", "f7f3")),


                PuzzleBean(236, "3ck4/5P3/3aPP3/4E4/9/3eR4/5ec2/3A1ph2/3R5/3KH4 b 0 1", listOf("d4a2", "d1c1", "f2e1", "e4e1", "g3d3", "d2e2", "d3d8", "e2d2", "d8d6", "d2e2", "d6f6", "e2d2", "d7e7", "d2e2", "a2d4", "e2d2", "d4a6", "d2e2", "a6d8", "e2d2", "d8b5", "d2e2", "b5d2", "c1d1", "f6f0")),

                PuzzleBean(237, "4k4/9/4PPCE1/3cc4/8r/3H5/1ee5r/4p1H2/R6p1/4EK3 b 0 1", listOf("i5f5", "d4f5", "i3f3", "a1f1", "e2e1", "f0e1", "c3f1", "e1e2", "f3e3", "e2d2", "e3d3", "d2e2", "f1h4", "f5h4", "b3e5", "e2f2", "d3d0", "f2f1", "d0d1", "f1f0", "e5c2", "g2e1", "d6d0", "f0f1", "h1g1")),


                PuzzleBean(238, "3c1k3/6P2/2HPPP3/8e/2E6/2E6/1er2p1R1/4R2h1/5A3/1c3K3 b 0 1", listOf("c3c0", "e2e0", "b0d0", "e0e6", "d0a0", "e6e0", "d9d0", "e0e4", "d0b0", "e4e0", "c0c4", "e0e6", "c4c0", "e6e0", "b0d0", "e0e6", "d0i0", "e6e0", "c0c2", "e0a0", "c2d2", "f0e0", "h2g0", "h3h0", "d2e1", "f1e1", "g0f2")),

                PuzzleBean(239, "5k3/6C2/3PRP1RE/2PeP3p/rc2ep3/9/3Ch4/1cH2p2r/4AA3/3HEK1h1 b 0 1", listOf("f2f1", "e1f1", "b2f2", "f0e1", "e5b3", "e1e2", "f2f0", "h7h2", "i2h2", "f1f2", "h2f2", "e2f2", "e3f1", "f2e2", "f1d0", "e2f2", "b5b2", "c2e1", "d0e2", "e0b2", "f0d2", "f2e2", "a5e5", "e2f2", "d2a2", "b2e0", "e5e1")),


                PuzzleBean(240, "2C1k2C1/9/2PRPP3/7E1/4e4/2H1PP3/E2H5/1h1c5/e4A3/1r2RKh2 b 0 1", listOf("b2d1", "a3d1", "d2d0", "e0e2", "d0d3", "e2e0", "d3d0", "e0e2", "d0d7", "e2e0", "e5h3", "h9h3", "d7d0", "e0e2", "d0a0", "e2e0", "a1d3", "c4d2", "a0d0", "e0e2", "d0d2", "c9c0", "b0c0", "e2e0", "d2d0", "e0e1", "d0f2")),


                PuzzleBean(241, "3ck1C1R/2RPec3/5P3/H2e5/2E6/3h5/2PP3P1/3K3H1/3EAC3/4A1r2 b 0 1", listOf("g0g2", "e1e2", "d6g4", "d3e3", "g2e2", "c5e2", "d9d7", "c3d3", "d4b5", "d3c3", "b5d6", "c3d3", "d6f7", "d3c3", "f7d6", "c3d3", "d6b5", "d3c3", "b5d4", "c3d3", "d4f3", "d3c3", "f8f2", "d2e1", "f2d0", "e1f2", "d0d2")),


                PuzzleBean(242, "9/3P1k3/R7R/5C3/4E3E/2pp2e2/5PH1e/c5r2/1p2AK2h/hp2C3c b 0 1", listOf("g2g1", "f1f2", "a0b2", "e5c2", "b2a4", "c2f4", "g1f1", "g3f1", "i1g0", "f2e2", "a4c3", "e2d2", "d4d3", "d2e2", "d3e3", "e2d2", "i0f0", "e1f2", "e3e2", "f2e2", "g4e1", "d2e1", "f0f2", "e1d0", "c3e2", "d0d1", "b1c1")),


                PuzzleBean(243, "4k4/9/3PP4/5Pc2/4H1p2/2H1re1rE/9/1E7/2h1C4/5KCp1 b 0 1", listOf("f4i2", "f0f1", "h4f4", "i4f2", "f4f2", "f1f2", "c1d3", "c4e3", "e4f4", "e5f3", "f4f3", "f2e2", "g6e6", "f6e6", "d3c1", "e2d2", "f3f2", "d2d1", "i2f4", "d1d0", "f2d2", "e3d1", "d2d1", "d0e0", "d1d2", "e0f0", "d2f2")),


                PuzzleBean(244, "2C2kc2/9/3PPP3/9/9/h1E6/4h4/e2R1A1r1/5A1r1/4CK1ER b 0 1", listOf("e3g2", "f0e1", "g9g1", "f1f0", "g1a1", "f0f1", "h1f1", "e1e2", "g2f4", "h0f3", "h2f2", "c4f2", "a4c3", "d2d3", "f1f2", "e2f2", "f4d3", "f2f1", "c3d1", "f3c1", "d1e3", "f1f2", "e3f1", "f2e2", "f1g3", "e2d2", "g3e4", "d2e2", "d3c1")),


                PuzzleBean(245, "4k4/3P2Pc1/3PPPCE1/9/3e5/1H1rp2h1/2p6/6E1r/2H2C3/2pA1K3 b 0 1", listOf("d4d0", "c1e0", "d0e1", "f0e1", "h4g2", "e1d1", "g2e3", "d1e1", "i2f2", "e1f2", "e3g2", "f2e2", "e4e3", "e2d2", "c3d3", "b4d3", "e3d3", "d2e2", "h8h2", "e0f2", "g2f4", "e2e1", "d3d2", "e1e0", "c0d0", "e0d0", "f4e2", "d0e0", "d5b2")),


                PuzzleBean(246, "4c4/1e1k5/E2a4c/9/9/3p5/9/3E1A3/3H1C3/2RCKH3 b 0 1", listOf("d4e4", "f2e2", "e4f4", "e2f2", "d7e8", "f2e2", "e8f7", "e2f2", "b8e6", "f2e2", "e6h4", "e2f2", "h4e2", "f2e1", "e2c5", "e1f2", "c5e8", "f2e2", "i7e7", "e2f2", "e7g7", "f2e2", "e8g5", "e2f2", "g7g0", "e0e1", "g5e2", "e1e2", "f7e7")),


                PuzzleBean(247, "4k2rc/2HP1P3/4P1Hc1/4E2r1/3e5/9/1e6R/5pC2/5EC2/4K1p1R b 0 1", listOf("i9i0", "i3i0", "g0f0", "i0f0", "f2e1", "f0e1", "h6h0", "e1f0", "h7e7", "e6h4", "d5b2", "g1d1", "b2e4", "g7e6", "e7e5", "h4e2", "e5e3", "e2h4", "e3e6", "h4e2", "e6e3", "e2h4", "e3e7", "h4e2", "e4g1", "e2g5", "h0f0", "e0f0", "h9h0", "g2g0", "h0g0")),

                PuzzleBean(248, "4k4/5P3/3PP1H2/e8/4ep3/3p1h3/3hrH2E/3p1A2c/1pr2E2p/3R1K3 b 0 1", listOf("d2e1", "f2e1", "c1e1", "d0e1", "e3e1", "f3e1", "f4g2", "f0e0", "i2e2", "e1c2", "d3e1", "e0d0", "e1c2", "d0d1", "b1c1", "d1d0", "c1d1", "d0d1", "c2b0", "d1d0", "e5b3", "d0e0", "b3e1", "e0d0", "b0c2", "d0d1", "g2f0", "d1d2", "d4d3", "d2e2", "d3d2", "e2d2", "e1g4", "d2e2", "c2d0", "e2f2", "f0h1")),


                PuzzleBean(249, "5k3/3R2C2/4PP1RE/rc3e3/2e1p4/1p1p1p3/P3h4/1cH2p2r/4AA3/3HEK1h1 b 0 1", listOf("f2f1", "e1f1", "b2f2", "f0e1", "f6c4", "e1e2", "f2f0", "h7h2", "i2h2", "f1f2", "c4a1", "e2e1", "h2f2", "e1f2", "f4f3", "f2e1", "h0g2", "e1d2", "b6b2", "c2d4", "e3c2", "d2d1", "g2e3", "d4e2", "c2b0", "d1e1", "f3f2", "e1f0", "f2f1", "f0f1", "a6f6", "i7f5", "f6f5", "f1e1", "f5f2", "e1d2", "e3c2")),


                PuzzleBean(250, "3ck4/2HP5/4PP3/5e3/9/9/7E1/2p4R1/p2E1A3/cr2RKh2 b 0 1", listOf("a0c0", "e0e4", "c0c8", "e4e0", "c8c0", "e0e3", "c0a0", "e3e0", "a0d0", "e0e2", "d0d8", "e2e0", "d8d0", "e0e4", "d0a0", "e4e0", "a0c0", "e0e4", "c0c3", "e4e0", "d9d0", "e0e6", "d0a0", "e6e0", "f6d3", "f1e1", "b0e0", "f0e0", "d3b0", "e1d0", "c3c0", "d0e1", "c0f0", "e1d0", "f0i0", "h2h0", "a0c0", "d0e1", "g0f2")),


                PuzzleBean(251, "3ck1H2/3P3r1/4PP3/9/9/1ep6/1e2E2E1/5A1R1/3H1A2h/c1r1RK3 b 0 1", listOf("a0d0", "e0e2", "d0d8", "e2e0", "d8d0", "e0e2", "d0i0", "e2e0", "d9d0", "e0e2", "i1g0", "h2h0", "g0f2", "h0h2", "d0a0", "e2e0", "f2d1", "f1e1", "c0e0", "f0e0", "b3d0", "e0d0", "d1b0", "e3c0", "b0c2", "d0d1", "h8d8", "e7d7", "c2e3", "d1d2", "d8d7", "d2e2", "c4c3", "e2f2", "e3g4", "f2f1", "g4h2", "f1f2", "a0d0", "e1e2", "h2g0", "f2f1", "d7d1", "e2e1", "g0h2", "f1f0", "d0a0", "c0e3", "d1d0", "e1e0", "d0f2")),
        )
    }
}
