/*
 * Shows cloud-phone cards as pages of a ViewPager2 and keeps page animations, the view model's
 * current card and the upgrade prompt in step with the page on screen. onCreateView looks up every
 * required view and builds the binding, throwing if any is missing; setupViews and onViewCreated
 * then configure the pager and adapter, attach click listeners and subscribe to the card and
 * upgrade LiveData streams. onResume asks for fresh cards and the upgrade list, and onPause
 * cancels the view model's jobs and stops the animations of attached pages. updateCurrentCardState
 * is called with the fragment to animate the current page, stop the others and tell the view model
 * which phone to observe. checkUpgradeDialog decides from the upgrade list and a stored set of
 * keys whether to open the upgrade sheet for the current card.
 */
package telribex.cardlist

import app.ui.StatusBarUtils
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.account.CallbackObserver
import telribex.cardlist.TelriBexUiHandler as CardListCallback
import telribex.cardlist.CardListViews as FragmentBackupTaskBinding
import app.cloud.card.AnimatedCardHolder
import app.cloud.card.TelriBexCardAdapter
import app.cloud.card.TelriBexCardDiffCallback
import app.cloud.card.PhoneCardBindingHolder
import app.cloud.card.PhoneCardFrameHolder
import app.common.ActivityResultHandler
import app.data.TwoViewBinding as EnvConfig
import app.pager.PageChangeCallback
import app.permission2.KeyHelper
import app.permission2.disableTouch
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel
import com.dalmerix.cloud.cloud_phone.widget.ScreenCopyIndicatorView
import androidx.viewpager2.widget.MarginPageTransformer
import kotlinx.coroutines.cancel

class TelriBexCardListFragment : TelriBexFragment() {

    /**
     * Set only in onCreateView and cleared in onDestroyView, so it is non-null just while the
     * fragment has a view.
     */
    private var _binding: FragmentBackupTaskBinding? = null
    /**
     * The !! throws NullPointerException if read before onCreateView or after onDestroyView, so
     * every caller, onPause included, must run while the view exists.
     */
    val binding get() = _binding!!

    /**
     * Created in setupViews; onViewCreated reaches it through a safe call, so if it is still null
     * there the adapter listeners are simply never attached.
     */
    var adapter: TelriBexCardAdapter? = null
    /**
     * Built in setupViews as an endless turn of fileNameView; nothing in this class starts or
     * cancels it.
     */
    var rotationAnimator: ObjectAnimator? = null
    /**
     * One instance is kept so that the object registered in onViewCreated is the same one
     * unregistered in onDestroyView.
     */
    private val pageChangeCallback = PageChangeCallback(2, this)
    /**
     * The Activity Result API requires registration before the fragment is started, which is why
     * this is done in a property initializer and not in a click handler.
     */
    val permissionLauncher =
        registerForActivityResult(StartActivityForResult(), ActivityResultHandler(27, this))

    override fun setupViews() {
        binding.apply {
            rightList.disableTouch()
            pageList.disableTouch()

            StatusBarUtils.fitStatusBar(rootLayout)

            // The adapter is stored in the field first so onViewCreated can attach its listeners
            // and the pager below can take it.
            adapter = TelriBexCardAdapter(TelriBexCardDiffCallback.instance)
            statusTextView.apply {
                // statusTextView is used here as the ViewPager2: it takes the adapter, the
                // offscreen limit, the page transformer and, later, the page change callback and
                // currentItem.
                adapter = this@TelriBexCardListFragment.adapter
                // One page kept bound on each side means the inner RecyclerView usually holds the
                // neighbours as children, which is what the loops in onPause and
                // updateCurrentCardState walk over.
                offscreenPageLimit = 1
                // Twenty dp in pixels, truncated: at density 2.75 this is 55 px, which the
                // transformer puts between pages.
                val pageMarginPx = (20 * requireContext().resources.displayMetrics.density).toInt()
                setPageTransformer(MarginPageTransformer(pageMarginPx))
                // 设置RecyclerView内部的padding，使卡片左右两侧露出空间
                // 确保这些设置适用于ViewPager2内部的RecyclerView
                if (getChildAt(0) is RecyclerView) {
                    // Twice the page margin, for example 110 px at density 2.75, on each side;
                    // with clipToPadding off the neighbouring cards are still drawn inside that
                    // padding.
                    val padding = pageMarginPx * 2
                    (getChildAt(0) as RecyclerView).apply {
                        setPadding(padding, 0, padding, 0)
                        clipToPadding = false
                    }
                }
            }
            iconView.errorImage.setImageResource(R.drawable.ic_cloud_phone_load_failed)
            // 初始化旋转动画
            rotationAnimator = ObjectAnimator.ofFloat(
                fileNameView, "rotation", 0f, 360f
            ).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                repeatCount = ObjectAnimator.INFINITE
            }
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        // The base call comes first; the adapter used below is expected to have been created by
        // setupViews by now.
        super.onViewCreated(view, savedInstanceState)

        // Each clickable view gets its own CardListClickListener bound to this fragment with a
        // different second argument.
        binding.statusView.setOnClickListener(CardListClickListener(this, 0))
        // Page changes reach pageChangeCallback from here until onDestroyView unregisters it.
        binding.statusTextView.registerOnPageChangeCallback(pageChangeCallback)
        binding.rightList.setOnClickListener(CardListClickListener(this, 1))
        binding.iconView.reloadButton.setOnClickListener(CardListClickListener(this, 2))
        // The adapter's operate, create and started events are routed back to this fragment
        // through CardListCallback.
        adapter?.apply {
            operateListener = CardListCallback(this@TelriBexCardListFragment, 5)
            createListener = CardListCallback(this@TelriBexCardListFragment, 6)
            startedListener = CardListCallback(this@TelriBexCardListFragment, 7)
        }

        // Every observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // a new view gets fresh observers instead of piling up old ones; each pairs this fragment
        // with a different CardListCallback argument.
        viewModel().cardsLive.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 0))
        )
        viewModel().phoneListLive.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 12))
        )
        viewModel().hintLive.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 13))
        )
        viewModel().refreshingLive.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 14))
        )
        viewModel().loadingFlag.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 15))
        )
        viewModel().selectedCardLive.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 16))
        )
        viewModel().progressLive.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 1))
        )
        viewModel().errorCodeLive.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 2))
        )
        // The upgrade streams come from the separate upgradeViewModel and are observed the same
        // way as the card streams.
        upgradeViewModel().upgradeState.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 3))
        )
        upgradeViewModel().upgradeStatus.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 4))
        )
        upgradeViewModel().upgradeProgress.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 8))
        )
        upgradeViewModel().upgradeMessage.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 9))
        )
        upgradeViewModel().upgradeFlag.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 10))
        )
        viewModel().emptyLive.observe(
            viewLifecycleOwner, CallbackObserver(9, CardListCallback(this, 11))
        )
    }

    /**
     * Runs on each return to the screen, so the cards and the upgrade list are requested again
     * after every onPause.
     */
    override fun onResume() {
        super.onResume()
        // Asks the view model to load the cards again; the result reaches this fragment through
        // the cardsLive observer added in onViewCreated.
        viewModel().refreshCards()
        // Fills presenter.upgradeList, which checkUpgradeDialog later searches.
        presenter.ensureUpgradeList()
    }

    override fun initData() {
    }

    override fun onPause() {
        super.onPause()
        // A true value asks for the light-status-bar look, with dark icons, on the hosting
        // activity's window when this screen pauses; the call is skipped if no controller is
        // returned.
        androidx.core.view.WindowCompat.getInsetsController(_mActivity.window, _mActivity.window.decorView)?.isAppearanceLightStatusBars = true
        val viewModel = viewModel()
        // Each job is cancelled only if it exists; a null job is left alone.
        viewModel.observeJob?.let { it.cancel() }
        viewModel.loadJob?.let { it.cancel() }
        viewModel.refreshJob?.let { it.cancel() }
        // Walks only the pages that are attached right now; if the pager's first child is not a
        // RecyclerView nothing is stopped.
        binding.statusTextView.let {
            val recyclerView = it.getChildAt(0) as? RecyclerView ?: return@let
            // The range 0..<childCount excludes childCount, so an empty RecyclerView runs the loop
            // zero times.
            for (i in 0..<recyclerView.childCount) {
                when (val raw = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))) {
                    is AnimatedCardHolder -> raw.clearAllAnimators()
                    is PhoneCardBindingHolder -> {
                        raw.binding.ivLoading.clearAnimation()
                        // Clears the observed phone once per attached phone-binding page; if no
                        // phone page is attached, observePhone is not called here at all.
                        viewModel().observePhone(null)
                    }

                    is PhoneCardFrameHolder -> {
                        viewModel().observePhone(null)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // binding is still readable after the base call because _binding is cleared only at the
        // end of this method.
        super.onDestroyView()
        // Unregistering before _binding is cleared keeps the pager from calling back into a
        // fragment whose view is gone.
        binding.statusTextView.unregisterOnPageChangeCallback(pageChangeCallback)
        // From here on, reading binding throws until onCreateView runs again.
        _binding = null
    }

    companion object {
        /**
         * JvmStatic exposes the method as a static member for Java callers as well as through the
         * companion.
         */
        @JvmStatic
        fun updateCurrentCardState(fragment: TelriBexCardListFragment) {
            fragment.apply {
                // With no inner RecyclerView the method leaves at once, before currentAppId or any
                // animation is touched.
                val recyclerView = binding.statusTextView.getChildAt(0) as? RecyclerView ?: return
                // position is the pager's selected page; holders are matched against it through
                // their own position().
                val position = binding.statusTextView.currentItem
                // The shown page's phone is the one the action sheet and the dialogs act on, started or not;
                // another one (a swipe, or the shown phone deleted) is named in the title by the list's observer.
                val shown = viewModel().cardsLive.value?.getOrNull(position)?.appId
                if (shown != viewModel().currentAppId) {
                    viewModel().currentAppId = shown
                    // Setting the LiveData to the list it already holds still notifies every
                    // active observer, which makes the cardsLive observer run again with the new
                    // currentAppId; setValue must be called on the main thread.
                    viewModel().cardsLive.value?.let { viewModel().cardsLive.value = it }
                }
                // appId of the current page's card, reported once after the loop
                var appId: String? = null
                for (i in 0 until recyclerView.childCount) {
                    val child = recyclerView.getChildAt(i)
                    when (val raw = recyclerView.getChildViewHolder(child)) {
                        is AnimatedCardHolder -> {
                            // Only the holder on the shown page animates; every other animated
                            // holder is cleared below.
                            if (raw.position() == position) {
                                // Cleared first so the slides start from a clean state even if an
                                // earlier call left animators running.
                                raw.clearAllAnimators()
                                val binding = raw.binding
                                // 卡面背面浮出动画
                                val density =
                                    binding.ivCardBack.context.resources.displayMetrics.density
                                AnimatedCardHolder.animateSlide(
                                    binding.ivCardBack,
                                    -(29 * density)
                                )
                                AnimatedCardHolder.animateSlide(
                                    binding.ivCardMiddle, -(15 * density)
                                )
                                AnimatedCardHolder.animateSlide(
                                    binding.ivCardFront, 0f
                                )
                            } else {
                                raw.clearAllAnimators()
                            }
                        }

                        is PhoneCardBindingHolder -> {
                            val binding = raw.binding
                            // The pivot at 0.5 of the view's own size on both axes makes the
                            // loading icon spin round its centre, one turn each 1000 ms without
                            // end.
                            if (raw.position() == position) {
                                // A new rotation is created on each call for the current
                                // phone page and replaces any one already running.
                                binding.ivLoading.startAnimation(RotateAnimation(
                                    0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f
                                ).apply {
                                        duration = 1000
                                        repeatCount = Animation.INFINITE
                                        interpolator = LinearInterpolator()
                                    })
                                // orEmpty turns a missing card into an empty string, so
                                // observePhone then receives an empty string rather than null.
                                appId = raw.card?.appId.orEmpty()
                            } else {
                                // Pages that are not shown have their spinner stopped.
                                binding.ivLoading.clearAnimation()
                            }
                        }

                        is PhoneCardFrameHolder -> {
                            if (raw.position() == position) {
                                // A frame holder on the shown page only reports its appId; it has
                                // no animation to start.
                                appId = raw.card?.appId.orEmpty()
                            }
                        }
                    }
                }
                // Runs once after the loop: it passes the appId of the phone holder on the shown
                // page, or null when the shown page is an animated card or is not attached.
                viewModel().observePhone(appId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container; the fragment manager attaches the returned
        // root.
        val root = inflater.inflate(R.layout.fragment_cloud_phone_card_list, container, false)
        // Each required view is looked up in turn and the lookups are nested, so the first one
        // missing in this order is the one named in the thrown exception, even if later ones are
        // missing too.
        val flTelriBexCardInit = root.findViewById<FrameLayout>(R.id.fl_cloud_phone_card_init)
        if (flTelriBexCardInit != null) {
            val flTelriBexCardListTitle =
                root.findViewById<FrameLayout>(R.id.fl_cloud_phone_card_list_title)
            if (flTelriBexCardListTitle != null) {
                val flLayoutError = root.findViewById<FrameLayout>(R.id.fl_layout_error)
                if (flLayoutError != null) {
                    val flLayoutLoading = root.findViewById<FrameLayout>(R.id.fl_layout_loading)
                    if (flLayoutLoading != null) {
                        val icBack = root.findViewById<AppCompatImageView>(R.id.ic_back)
                        if (icBack != null) {
                            // The error layout's children are looked up inside includeLayoutError
                            // and not in root.
                            val includeLayoutError = root.findViewById<View>(R.id.include_layout_error)
                            if (includeLayoutError != null) {
                                val btnReload =
                                    includeLayoutError.findViewById<AppCompatButton>(R.id.btn_reload)
                                if (btnReload != null) {
                                    val iv = includeLayoutError.findViewById<ImageView>(R.id.iv)
                                    if (iv != null) {
                                        // msg and sub must exist, though their views are not kept.
                                        if (includeLayoutError.findViewById<TextView?>(R.id.msg) != null) {
                                            if (includeLayoutError.findViewById<TextView?>(R.id.sub) != null) {
                                                // Wraps the error layout's reload button and image;
                                                // binding.iconView.reloadButton and errorImage are
                                                // reached through it in setupViews and
                                                // onViewCreated.
                                                val binding_4 = EnvConfig(
                                                    btnReload, 13, iv
                                                )
                                                val includeLayoutLoading =
                                                    root.findViewById<View>(R.id.include_layout_loading)
                                                if (includeLayoutLoading != null) {
                                                    val indicatorTelriBexCard =
                                                        root.findViewById<ScreenCopyIndicatorView>(R.id.indicator_cloud_phone_card)
                                                    if (indicatorTelriBexCard != null) {
                                                        val ivTelriBexCardListBg =
                                                            root.findViewById<AppCompatImageView>(R.id.iv_cloud_phone_card_list_bg)
                                                        if (ivTelriBexCardListBg != null) {
                                                            val ivTelriBexCardListGuide =
                                                                root.findViewById<AppCompatImageView>(R.id.iv_cloud_phone_card_list_guide)
                                                            if (ivTelriBexCardListGuide != null) {
                                                                val ivTelriBexCardListSetting =
                                                                    root.findViewById<AppCompatImageView>(R.id.iv_cloud_phone_card_list_setting)
                                                                if (ivTelriBexCardListSetting != null) {
                                                                    val ivTelriBexInitLoading =
                                                                        root.findViewById<AppCompatImageView>(R.id.iv_cloud_phone_init_loading)
                                                                    if (ivTelriBexInitLoading != null) {
                                                                        val llTelriBexCardListTitle =
                                                                            root.findViewById<LinearLayoutCompat>(R.id.ll_cloud_phone_card_list_title)
                                                                        if (llTelriBexCardListTitle != null) {
                                                                            val tvTelriBexCardListDeviceName =
                                                                                root.findViewById<AppCompatTextView>(R.id.tv_cloud_phone_card_list_device_name)
                                                                            if (tvTelriBexCardListDeviceName != null) {
                                                                                val vpTelriBexCard =
                                                                                    root.findViewById<ViewPager2>(R.id.vp_cloud_phone_card)
                                                                                if (vpTelriBexCard != null) {
                                                                                    // The cast requires the layout's root to be a
                                                                                    // ConstraintLayout; any other root type throws
                                                                                    // ClassCastException here.
                                                                                    _binding =
                                                                                        FragmentBackupTaskBinding(
                                                                                            root as ConstraintLayout,
                                                                                            flTelriBexCardInit,
                                                                                            flTelriBexCardListTitle,
                                                                                            flLayoutError,
                                                                                            flLayoutLoading,
                                                                                            icBack,
                                                                                            binding_4,
                                                                                            indicatorTelriBexCard,
                                                                                            ivTelriBexCardListBg,
                                                                                            ivTelriBexCardListGuide,
                                                                                            ivTelriBexCardListSetting,
                                                                                            ivTelriBexInitLoading,
                                                                                            tvTelriBexCardListDeviceName,
                                                                                            vpTelriBexCard
                                                                                        )
                                                                                    // The root is returned only after _binding has been
                                                                                    // set, so setupViews and onViewCreated can rely on
                                                                                    // binding.
                                                                                    return root
                                                                                }
                                                                                // Reached only when vpTelriBexCard is null; each
                                                                                // throw below closes the null check of its own
                                                                                // nesting level, innermost first, and names the
                                                                                // missing ID through getResourceName.
                                                                                throw NullPointerException(
                                                                                    "Missing required view with ID: ".plus(
                                                                                        root.resources.getResourceName(R.id.vp_cloud_phone_card)
                                                                                    )
                                                                                )
                                                                            }
                                                                            throw NullPointerException(
                                                                                "Missing required view with ID: ".plus(
                                                                                    root.resources.getResourceName(R.id.tv_cloud_phone_card_list_device_name)
                                                                                )
                                                                            )
                                                                        }
                                                                        throw NullPointerException(
                                                                            "Missing required view with ID: ".plus(
                                                                                root.resources.getResourceName(R.id.ll_cloud_phone_card_list_title)
                                                                            )
                                                                        )
                                                                    }
                                                                    throw NullPointerException(
                                                                        "Missing required view with ID: ".plus(
                                                                            root.resources.getResourceName(R.id.iv_cloud_phone_init_loading)
                                                                        )
                                                                    )
                                                                }
                                                                throw NullPointerException(
                                                                    "Missing required view with ID: ".plus(
                                                                        root.resources.getResourceName(R.id.iv_cloud_phone_card_list_setting)
                                                                    )
                                                                )
                                                            }
                                                            throw NullPointerException(
                                                                "Missing required view with ID: ".plus(
                                                                    root.resources.getResourceName(R.id.iv_cloud_phone_card_list_guide)
                                                                )
                                                            )
                                                        }
                                                        throw NullPointerException(
                                                            "Missing required view with ID: ".plus(
                                                                root.resources.getResourceName(R.id.iv_cloud_phone_card_list_bg)
                                                            )
                                                        )
                                                    }
                                                    throw NullPointerException(
                                                        "Missing required view with ID: ".plus(
                                                            root.resources.getResourceName(R.id.indicator_cloud_phone_card)
                                                        )
                                                    )
                                                }
                                                throw NullPointerException(
                                                    "Missing required view with ID: ".plus(
                                                        root.resources.getResourceName(R.id.include_layout_loading)
                                                    )
                                                )
                                            }
                                            // The two error-layout checks resolve the name through
                                            // includeLayoutError's resources, the others through
                                            // root's.
                                            throw NullPointerException(
                                                "Missing required view with ID: ".plus(
                                                    includeLayoutError.resources.getResourceName(
                                                        R.id.sub
                                                    )
                                                )
                                            )
                                        }
                                        throw NullPointerException(
                                            "Missing required view with ID: ".plus(
                                                includeLayoutError.resources.getResourceName(
                                                    R.id.msg
                                                )
                                            )
                                        )
                                    }
                                    throw NullPointerException(
                                        "Missing required view with ID: ".plus(
                                            includeLayoutError.resources.getResourceName(R.id.iv)
                                        )
                                    )
                                }
                                throw NullPointerException(
                                    "Missing required view with ID: ".plus(
                                        includeLayoutError.resources.getResourceName(R.id.btn_reload)
                                    )
                                )
                            }
                            throw NullPointerException(
                                "Missing required view with ID: ".plus(
                                    root.resources.getResourceName(R.id.include_layout_error)
                                )
                            )
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.ic_back)))
                    }
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.fl_layout_loading)))
                }
                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.fl_layout_error)))
            }
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.fl_cloud_phone_card_list_title)))
        }
        // Reached when the first lookup fails, so no later lookup runs.
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.fl_cloud_phone_card_init)))
    }

    /**
     * 检查升级弹框
     */
    fun checkUpgradeDialog() {
        // With no current card, or one the view model does not allow to be operated, the method
        // returns without calling onUpgradeDialogSkipped, unlike the two skip paths below.
        val card = viewModel().currentCard() ?: return
        if (!viewModel().canOperate(card)) {
            return
        }

        // find returns the first entry in list order whose name equals the card's otaName, whose
        // version differs from the card's and whose isForce is not 3; for example a card on
        // version A matches an entry with the same name, version B and isForce 1.
        val upgrade = presenter.upgradeList.find {
            // An entry with a null isForce also passes, since null != 3, and then gets 3 as its
            // isForce in the model below.
            it.name == card.otaName && it.version != card.version && it.isForce != 3
        }

        // Null fields of the matched entry fall back to 0, an empty string or 3, so the model
        // always has non-null values.
        val model = upgrade?.let {
            UpgradeModel(
                card.appId,
                it.id ?: 0,
                it.name ?: "",
                it.version ?: "",
                it.isForce ?: 3,
                it.size ?: 0,
                it.releaseNotes ?: "",
                it.state ?: 0
            )
        }
        // No matching entry means no sheet; the view model is told the dialog was skipped.
        if (model == null) {
            viewModel().onUpgradeDialogSkipped()
            return
        }

        val keyStore by KeyHelper.keyStore
        // The key combines only appId and otaName, not the version, so once it is stored every
        // later upgrade under the same name for that card is skipped here, forced ones included.
        val key = KeyHelper.combineKey(card.appId, card.otaName)
        // The stored set is read with an empty default, and a null result is also turned into an
        // empty set.
        val shownList = keyStore.k(
            "upgrade_dialog_shown_list",
            emptySet()
        ) ?: emptySet()

        val showFlag = !shownList.contains(key)

        // A key already in the set means the dialog was recorded before; the view model is told it
        // was skipped.
        if (!showFlag) {
            viewModel().onUpgradeDialogSkipped()
            return
        }

        // 强制弹框每次都弹，非强制弹框只弹一次
        if (model.isForce != 2) {
            // Only isForce 2 leaves the key unrecorded; any other value, including a defaulted 3,
            // adds the key so this dialog is not shown again. The set is read again and copied
            // with the key added, and a key already present is not added twice.
            keyStore.p(
                "upgrade_dialog_shown_list",
                (keyStore.k("upgrade_dialog_shown_list", emptySet()) ?: emptySet())
                    .toMutableSet().apply {
                        add(key)
                    }
            )
        }
        // The key is stored before the sheet opens, so a non-forced prompt counts as shown even if
        // the user dismisses it at once.
        showUpgradeSheet(model, false)
    }
}
