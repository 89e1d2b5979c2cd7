/*
 * Registers TaskReminderWorker_AssistedFactory in a string-keyed map of worker factories, under
 * the worker's fully qualified class name, so a lookup by that name returns this factory.
 */
package ru.obtatec.gip.reminders;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface TaskReminderWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("ru.obtatec.gip.reminders.TaskReminderWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      TaskReminderWorker_AssistedFactory factory);
}
