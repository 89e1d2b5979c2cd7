package ru.obtatec.gip.ui.chat

/**
 * Forwards deletion of one message to the given view model.
 */
internal class MessageDeleteAction(private val viewModel: ChatViewModel) :
    (UiMessage) -> Unit {
    override fun invoke(msg: UiMessage) {
        viewModel.deleteMessage(msg)
    }
}
