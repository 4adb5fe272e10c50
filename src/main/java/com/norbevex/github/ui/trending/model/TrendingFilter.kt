/*
 * Drives a bottom-sheet filter panel for trending lists. The FAB opens the sheet, and the user
 * picks a language and a period from two lists. Each pick updates the header text, redraws its
 * list, fires the public callback and collapses the sheet. initialize must run once after
 * construction to configure the sheet and both lists. Languages are fetched once through the
 * request handler, cached in languageSet and rebuilt into the list each time the FAB opens the
 * sheet. Per-language pick counts come lazily from AppConfig, are bumped on every language tap and
 * saved back, and they order the highlighted section at the top.
 */
package com.norbevex.github.ui.trending.model

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norbevex.commonadapter.library.adapter.CommonAdapter
import com.norbevex.github.R
import com.norbevex.github.ResourceIds.Id
import com.norbevex.github.AppConfig
import com.norbevex.github.network.bean.trending.TrendingLanguage
import com.norbevex.github.network.bean.trending.TrendingLanguage.Language
import com.norbevex.github.network.handler.ApiHandler
import com.norbevex.github.network.trendingApi
import com.norbevex.github.ui.trending.item.FilterLanguageItem
import com.norbevex.github.ui.trending.item.FilterPeriodItem
import com.norbevex.github.widget.SpaceItemDecoration
import io.reactivex.functions.Consumer
import org.jetbrains.anko.dip

class TrendingFilter(private val requestHandler: ApiHandler,
                     private val fab: FloatingActionButton,
                     private val filterView: ViewGroup,
                     private val hookHiddenList: RecyclerView) {

    /**
     * BottomSheetBehavior.from throws unless filterView is a direct CoordinatorLayout child
     * carrying a bottom-sheet behavior.
     */
    val bottomSheetBehavior: BottomSheetBehavior<ViewGroup> = BottomSheetBehavior.from<ViewGroup>(filterView)

    /**
     * Sentinel meaning "no language filter"; it always heads the list and is matched by name
     * elsewhere.
     */
    private val allLanguages = Language(null, "All Languages")

    private val languageAdapter by lazy {
        CommonAdapter<Language, FilterLanguageItem>(filterView.context, FilterLanguageItem::class.java)
    }

    private val periodAdapter by lazy {
        CommonAdapter<Period, FilterPeriodItem>(filterView.context, FilterPeriodItem::class.java)
    }

    /**
     * The same map instance is mutated on taps and written back whole, so memory and storage stay
     * in step.
     */
    private val languageFilterCount by lazy(LanguageFilterCountLoader)

    fun initialize() {
        setupSheet()
        setupPeriods()
        setupLanguages()
    }

    /**
     * When non-null, loadLanguages reuses it instead of requesting again.
     */
    var languageSet: TrendingLanguage? = null

    var selectedLanguage: Language = allLanguages
        private set

    var selectedPeriod: Period = Period.WEEK
        private set

    // 语言更改回调
    var languageChangeCallback: (Language) -> Unit = NoOpLanguageCallback

    // 周期更改回调
    var periodChangeCallback: (Period) -> Unit = NoOpPeriodCallback

    /**
     * The selection is set before notifyDataSetChanged so rebinding tints the new choice.
     */
    private fun applyLanguage(language: Language) {
        selectedLanguage = language
        filterView.findViewById<AppCompatTextView>(Id.tv_selected_language).text = language.name
        languageAdapter.notifyDataSetChanged()
        languageChangeCallback(language)
        collapseSheet()
    }

    private fun applyPeriod(period: Period) {
        selectedPeriod = period
        filterView.findViewById<AppCompatTextView>(Id.tv_selected_period).text = period.display
        periodAdapter.notifyDataSetChanged()
        periodChangeCallback(period)
        collapseSheet()
    }

    /**
     * run returns a non-null Unit, so the request path runs only when languageSet is null; there
     * the callback runs before caching.
     */
    private fun loadLanguages(callback: (TrendingLanguage) -> Unit) {
        languageSet?.run(callback) ?: requestHandler.subscribe(
                trendingApi.languages(),
                Consumer<TrendingLanguage> {
                    callback(it)
                    languageSet = it
                }
        )
    }

    private fun saveLanguageFilterCount() {
        AppConfig.languageFilterCount().set(languageFilterCount)
    }

    /**
     * 底部面板设置
     */
    private fun setupSheet() {
        // Peek height equals the filter bar, so the collapsed sheet shows only the header with the
        // current choices.
        bottomSheetBehavior.setPeekHeight(fab.context.resources.getDimensionPixelSize(R.dimen.filter_bar_height))
        bottomSheetBehavior.setHideable(true)
        // The sheet starts hidden; only the FAB reveals it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

        // Acts only from hidden, rebuilding the language list first so updated pick counts take
        // effect.
        fab.setOnClickListener {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                populateLanguages()
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(v: View, slideOffset: Float) {
                // Non-positive offsets lie between hidden and collapsed and leave the FAB scale
                // untouched.
                if (slideOffset <= 0) {
                    return
                }
                // The FAB shrinks as the sheet opens: offset 0.25 gives scale 0.75, and fully
                // expanded (1.0) gives 0.
                fab.animate().scaleX(1 - slideOffset).scaleY(1 - slideOffset).setDuration(0).start()
            }

            override fun onStateChanged(view: View, newState: Int) {

            }
        })

        filterView.findViewById<LinearLayout>(Id.layout_filter_header).setOnClickListener({
            // Tapping the header expands only from collapsed; the other states are left alone.
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        })

        // 列表开始拖动时收起展开的面板：未筛选语言则隐藏，否则收起到标题栏高度
        hookHiddenList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // With no filter a collapsed header would show nothing useful, so the sheet
                    // hides instead.
                    val noFilter = allLanguages.name == selectedLanguage.name
                    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(
                                if (noFilter)
                                    BottomSheetBehavior.STATE_HIDDEN
                                else
                                    BottomSheetBehavior.STATE_COLLAPSED)
                    }
                }
            }
        })
    }

    private fun setupPeriods() {
        val context = filterView.context
        // Period rows are spaced 6dp apart; the language list uses 4dp.
        filterView.findViewById<RecyclerView>(Id.rv_periods).apply {
            layoutManager = LinearLayoutManager(context)
        }.addItemDecoration(
                SpaceItemDecoration(context.dip(6))
        )
        filterView.findViewById<RecyclerView>(Id.rv_periods).adapter = periodAdapter

        periodAdapter.setAfterBindListener(object : CommonAdapter.AfterBindListener<Period, FilterPeriodItem> {
            override fun afterBind(position: Int, item: Period, viewHolder: FilterPeriodItem) {
                // The period row is highlighted when its enum name matches the current selection.
                viewHolder.updateTint(item.name == selectedPeriod.name)
                // The listener is reassigned on every bind, so a recycled row always applies the
                // item it now shows.
                viewHolder.itemView.setOnClickListener {
                    applyPeriod(item)
                }
            }
        })

        // Rows appear in this order regardless of the enum declaration.
        periodAdapter.addItems(listOf(Period.DAY, Period.WEEK, Period.MONTH))
        periodAdapter.notifyDataSetChanged()
    }

    /**
     * Collapsing rather than hiding keeps the header with the chosen language and period visible.
     */
    private fun collapseSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    private fun setupLanguages() {
        val context = filterView.context
        filterView.findViewById<RecyclerView>(Id.rv_languages).apply {
            layoutManager = LinearLayoutManager(context)
        }.addItemDecoration(
                SpaceItemDecoration(context.dip(4))
        )
        filterView.findViewById<RecyclerView>(Id.rv_languages).adapter = languageAdapter

        // Starts the first language fetch during initialize.
        populateLanguages()
    }

    private fun populateLanguages() {
        loadLanguages({
            val list = ArrayList<Language>().apply { add(allLanguages) }

            // 筛选次数最多的五种语言
            val mostFilteredLanguages = languageFilterCount
                    .toList()
                    .sortedWith(PairSecondComparator())
                    .reversed()
                    .take(5)
                    .toMap()
                    .keys

            // 热门语言加上常用但不在热门中的语言，按筛选次数排序
            val popularLanguages = ArrayList<Language>().also { popular ->
                popular.addAll(it.popular)
                // Only frequent names present in the fetched full list and absent from popular are
                // added; matching is by name.
                popular.addAll(it.all.filter { language ->
                    mostFilteredLanguages.contains(language.name) && !it.popular.map { it.name }.contains(language.name)
                })

                // Sorted by descending count, with missing counts taken as 0. The sort is stable:
                // popular [Java, Python] with Kotlin=4 and Java=1 gives Kotlin, Java, Python.
                if (popular.size > 1) {
                    val byFilterCount = Comparator<Language> { p0, p1 ->
                        compareValues(languageFilterCount[p1.name] ?: 0, languageFilterCount[p0.name] ?: 0)
                    }
                    popular.sortWith(byFilterCount)
                }
            }

            // The highlighted section precedes the full list, so its languages appear twice.
            list.addAll(popularLanguages)
            list.addAll(it.all)

            // The listener is replaced on each rebuild so it captures this rebuild's
            // popularLanguages.
            languageAdapter.setAfterBindListener(object : CommonAdapter.AfterBindListener<Language, FilterLanguageItem> {
                override fun afterBind(position: Int, item: Language, viewHolder: FilterLanguageItem) {
                    // Highlighting is by name, so the duplicates of highlighted languages in the
                    // full list are tinted too.
                    viewHolder.updateTint(
                            popularLanguages.map { it.name }.contains(item.name),
                            item.name == selectedLanguage.name
                    )
                    viewHolder.itemView.setOnClickListener {
                        applyLanguage(item)
                        // The new count changes ordering only on the next rebuild, when the FAB
                        // opens the sheet.
                        languageFilterCount[item.name] = (languageFilterCount[item.name] ?: 0) + 1
                        saveLanguageFilterCount()
                    }
                }
            })
            // Clearing first prevents repeated rebuilds from appending duplicate rows.
            languageAdapter.clear()
            languageAdapter.addItems(list)
            languageAdapter.notifyDataSetChanged()
        })
    }
}
