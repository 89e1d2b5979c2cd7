/*
 * Declares the assisted factory type for TaskReminderWorker, which TaskReminderWorker_HiltModule
 * puts into the worker map.
 */
package ru.obtatec.gip.reminders;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface TaskReminderWorker_AssistedFactory extends WorkerAssistedFactory<TaskReminderWorker> {
}
