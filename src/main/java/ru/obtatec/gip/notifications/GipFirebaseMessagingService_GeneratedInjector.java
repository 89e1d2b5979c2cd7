/*
 * Declares the single method that injects fields into a GipFirebaseMessagingService instance.
 */
package ru.obtatec.gip.notifications;

public interface GipFirebaseMessagingService_GeneratedInjector {
  void injectGipFirebaseMessagingService(GipFirebaseMessagingService gipFirebaseMessagingService);
}
