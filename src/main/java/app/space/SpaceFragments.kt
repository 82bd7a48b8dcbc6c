package app.space

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.efs.EfsLoginFragment
import app.efs.EfsPwdFragment
import app.filebrowser.SpaceSelectFragment

/**
 * The space screens the home tiles open. [fromType] tells the screen who opened it (1 the
 * all-functions page, 2 the home page); [mask] marks the choices left at their defaults (3: the
 * space is neither entered to encrypt files nor to pick a folder).
 */
object SpaceFragments {

    /** The encrypted space's login, which gives its path. */
    @JvmStatic
    fun spaceSetup(fromType: Int, mask: Int): Fragment = efs(EfsLoginFragment(), fromType, mask, false, false)

    @JvmStatic
    fun createEfsEntry(fromType: Int, mask: Int): Fragment = spaceSetup(fromType, mask)

    /** The encrypted space's first password, while the space is not switched on. */
    @JvmStatic
    fun efsPassword(fromType: Int, mask: Int, encrypt: Boolean, select: Boolean): Fragment =
        efs(EfsPwdFragment(), fromType, mask, encrypt, select)

    /** The space picker for the operation [opr] (10: open the chosen public space). */
    @JvmStatic
    fun spaceList(opr: Int): Fragment = SpaceSelectFragment().apply { arguments = bundleOf("opr" to opr) }

    @JvmStatic
    fun createSpaceList(opr: Int): Fragment = spaceList(opr)

    // The same screens under the names the home pages' jobs call.
    @JvmStatic
    fun target(fromType: Int, mask: Int): Fragment = spaceSetup(fromType, mask)

    @JvmStatic
    fun pairOf(fromType: Int, mask: Int): Fragment = spaceSetup(fromType, mask)

    @JvmStatic
    fun targetWithOptions(fromType: Int, mask: Int, encrypt: Boolean, select: Boolean): Fragment =
        efsPassword(fromType, mask, encrypt, select)

    private fun efs(fragment: Fragment, fromType: Int, mask: Int, encrypt: Boolean, select: Boolean): Fragment {
        fragment.arguments = bundleOf(
            "encrypt" to ((mask and 1) == 0 && encrypt),
            "select" to ((mask and 2) == 0 && select),
            "fromType" to fromType
        )
        return fragment
    }
}
