/*
 * Shows a fixed help screen of eight question-and-answer pairs, read from string resources, in a
 * RecyclerView. onCreate builds the list once and hands it to the nested HelpQuestionAdapter. The
 * adapter inflates item_help for each row and binds the pair at that position through its view
 * holder. The activity also supplies BaseActivity with its title, an interstitial ad id from
 * IDProvider and the help page type.
 */
package com.open.hotspot.vpn.free.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.model.HelpQuestion
import com.open.hotspot.vpn.free.util.IDProvider
import com.open.hotspot.vpn.free.util.inflate

class HelpActivity : BaseActivity() {

    override fun getPageTitle() = getString(R.string.help) ?: ""
    override fun getInterstitialAdId() = IDProvider.adMobInterstitialHelp()
    override fun getPageType(): AdPage {
        return AdPage.PAGE_HELP
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        // Strings are resolved when the activity is created, so they follow the current locale,
        // and the order of these entries is the order shown.
        val questionList = listOf(
                HelpQuestion(getString(R.string.question1), getString(R.string.answer1)),
                HelpQuestion(getString(R.string.question2), getString(R.string.answer2)),
                HelpQuestion(getString(R.string.question3), getString(R.string.answer3)),
                HelpQuestion(getString(R.string.question4), getString(R.string.answer4)),
                HelpQuestion(getString(R.string.question5), getString(R.string.answer5)),
                HelpQuestion(getString(R.string.question6), getString(R.string.answer6)),
                HelpQuestion(getString(R.string.question7), getString(R.string.answer7)),
                HelpQuestion(getString(R.string.question8), getString(R.string.answer8))
        )
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = HelpQuestionAdapter(questionList)
    }


    /**
     * The item count is the size of the given list, so an empty list shows no rows; the adapter
     * never changes the list after construction.
     */
    class HelpQuestionAdapter(private val questionList: List<HelpQuestion>) :
            RecyclerView.Adapter<HelpQuestionAdapter.HelpQuestionViewHolder>() {


        /**
         * The questionView and answerView lookups run inside this item's containerView, not the
         * activity.
         */
        class HelpQuestionViewHolder(val containerView: View) :
                RecyclerView.ViewHolder(containerView) {

            /**
             * Both TextViews are looked up again on every bind rather than kept in fields of the
             * holder.
             */
            fun bind(question: HelpQuestion) {
                val questionView = containerView.findViewById<TextView>(R.id.questionView)
                val answerView = containerView.findViewById<TextView>(R.id.answerView)
                questionView.text = question.question
                answerView.text = question.answer
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpQuestionViewHolder {
            // viewType is ignored because every row uses the same item_help layout.
            return HelpQuestionViewHolder(parent.inflate(R.layout.item_help))
        }

        override fun getItemCount(): Int {
            return questionList.size
        }

        override fun onBindViewHolder(holder: HelpQuestionViewHolder, position: Int) {
            // position is always within 0 until questionList.size, as reported by getItemCount.
            holder.bind(questionList[position])
        }
    }
}
