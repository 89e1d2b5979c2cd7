/*
 * The single hook for injecting GipApplication, implemented by the SingletonC component.
 */
package ru.obtatec.gip;

public interface GipApplication_GeneratedInjector {
  void injectGipApplication(GipApplication gipApplication);
}
