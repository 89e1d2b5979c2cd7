/*
 * Builds ChatViewModel from four dependencies. get pulls a chat repository, a voice recorder, the
 * API client and the chat prefs from their providers and passes them to newInstance, which calls
 * the constructor. Each get call makes a new view model.
 */
package ru.obtatec.gip.ui.chat;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.obtatec.gip.data.api.GipApi;
import ru.obtatec.gip.data.prefs.ChatPrefs;
import ru.obtatec.gip.data.repo.ChatRepository;
import ru.obtatec.gip.data.voice.VoiceRecorder;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<ChatRepository> repoProvider;

  private final Provider<VoiceRecorder> voiceRecorderProvider;

  private final Provider<GipApi> apiProvider;

  private final Provider<ChatPrefs> prefsProvider;

  /**
   * Only stores the providers; no dependency is resolved until get runs.
   */
  public ChatViewModel_Factory(Provider<ChatRepository> repoProvider,
      Provider<VoiceRecorder> voiceRecorderProvider, Provider<GipApi> apiProvider,
      Provider<ChatPrefs> prefsProvider) {
    this.repoProvider = repoProvider;
    this.voiceRecorderProvider = voiceRecorderProvider;
    this.apiProvider = apiProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public ChatViewModel get() {
    // Argument order must match the ChatViewModel constructor: repo, voice recorder, api, prefs.
    // Swapping two arguments of the same type would compile but wire them wrongly.
    return newInstance(repoProvider.get(), voiceRecorderProvider.get(), apiProvider.get(), prefsProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<ChatRepository> repoProvider,
      Provider<VoiceRecorder> voiceRecorderProvider, Provider<GipApi> apiProvider,
      Provider<ChatPrefs> prefsProvider) {
    return new ChatViewModel_Factory(repoProvider, voiceRecorderProvider, apiProvider, prefsProvider);
  }

  /**
   * Lets a caller that already holds all four dependencies build the view model without going
   * through providers.
   */
  public static ChatViewModel newInstance(ChatRepository repo, VoiceRecorder voiceRecorder,
      GipApi api, ChatPrefs prefs) {
    return new ChatViewModel(repo, voiceRecorder, api, prefs);
  }
}
