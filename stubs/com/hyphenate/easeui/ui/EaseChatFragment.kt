// Stand-in for EaseUI (com.hyphenate.easeui.ui), no served version matches: the conversation with the
// user named in the arguments (EaseConstant.EXTRA_USER_ID): its messages' texts, and an input whose
// send button sends the typed text through the chat client. Views are built in code.
package com.hyphenate.easeui.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.EaseConstant

open class EaseChatFragment : Fragment() {
    protected var toChatUsername: String? = null
    private var messages: ArrayAdapter<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        toChatUsername = arguments?.getString(EaseConstant.EXTRA_USER_ID)
        val context = requireContext()
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ArrayList())
        val edit = EditText(context)
        val send = Button(context).apply {
            text = "发送"
            setOnClickListener {
                val text = edit.text.toString()
                if (text.isNotBlank()) {
                    edit.setText("")
                    fsmessage(EMMessage.createTxtSendMessage(text, toChatUsername))
                }
            }
        }
        messages = adapter
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ListView(context).also { it.adapter = adapter }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply {
                addView(edit, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                addView(send)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        showMessages()
    }

    /** Sends the message to the chat client and shows it in the list. */
    open fun fsmessage(message: EMMessage?) {
        if (message == null) return
        EMClient.getInstance().chatManager().sendMessage(message)
        showMessages()
    }

    private fun showMessages() {
        val adapter = messages ?: return
        val name = toChatUsername ?: return
        val all = EMClient.getInstance().chatManager().getConversation(name).allMessages
        adapter.clear()
        adapter.addAll(all.map { (it.body as? EMTextMessageBody)?.message ?: "" })
    }

    open fun onBackPressed() {
        activity?.finish()
    }
}
