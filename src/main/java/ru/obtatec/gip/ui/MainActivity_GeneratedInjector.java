/*
 * Declares the single method a component calls to inject MainActivity's fields.
 */
package ru.obtatec.gip.ui;

public interface MainActivity_GeneratedInjector {

  void injectMainActivity(MainActivity mainActivity);
}
