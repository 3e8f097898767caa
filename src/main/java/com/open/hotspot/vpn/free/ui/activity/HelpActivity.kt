package com.open.hotspot.vpn.free.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.open.hotspot.vpn.free.R
import com.open.hotspot.vpn.free.ad.model.AdPage
import com.open.hotspot.vpn.free.model.HelpQuestion
import com.open.hotspot.vpn.free.util.IDProvider
import com.open.hotspot.vpn.free.util.inflate
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_help.*
import kotlinx.android.synthetic.main.item_help.*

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
        // Each entry pairs a question string with its matching answer string. List order is the
        // order shown on screen.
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
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = HelpQuestionAdapter(questionList)
    }


    // Displays a fixed list. It never changes after construction, so no change notifications are
    // sent.
    class HelpQuestionAdapter(private val questionList: List<HelpQuestion>) :
            RecyclerView.Adapter<HelpQuestionAdapter.HelpQuestionViewHolder>() {


        /**
         * LayoutContainer makes the synthetic questionView and answerView lookups resolve inside
         * this item's containerView, not the activity.
         */
        class HelpQuestionViewHolder(override val containerView: View) :
                RecyclerView.ViewHolder(containerView), LayoutContainer {

            fun bind(question: HelpQuestion) {
                questionView.text = question.question
                answerView.text = question.answer
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpQuestionViewHolder {
            return HelpQuestionViewHolder(parent.inflate(R.layout.item_help))
        }

        override fun getItemCount(): Int {
            return questionList.size
        }

        override fun onBindViewHolder(holder: HelpQuestionViewHolder, position: Int) {
            // position is always below getItemCount, which is the list size, so the index stays in
            // range.
            holder.bind(questionList[position])
        }
    }
}
