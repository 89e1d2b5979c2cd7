/*
 * Creates TaskReminderWorker objects by combining values the caller passes on each call, a Context
 * and WorkerParameters, with a TasksRepository taken from the stored provider. It implements no
 * Factory interface because get needs these per-call arguments.
 */
package ru.obtatec.gip.reminders;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

import ru.obtatec.gip.data.repo.TasksRepository;

public final class TaskReminderWorker_Factory {
  private final Provider<TasksRepository> repoProvider;

  public TaskReminderWorker_Factory(Provider<TasksRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  public TaskReminderWorker get(Context ctx, WorkerParameters params) {
    return newInstance(ctx, params, repoProvider.get());
  }

  public static TaskReminderWorker_Factory create(Provider<TasksRepository> repoProvider) {
    return new TaskReminderWorker_Factory(repoProvider);
  }

  public static TaskReminderWorker newInstance(Context ctx, WorkerParameters params,
      TasksRepository repo) {
    return new TaskReminderWorker(ctx, params, repo);
  }
}
