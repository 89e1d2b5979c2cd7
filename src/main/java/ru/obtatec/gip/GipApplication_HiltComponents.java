/*
 * Defines the Dagger component tree. SingletonC is the root, with ActivityRetainedC and ServiceC
 * as children. ActivityRetainedC parents ActivityC and ViewModelC, ActivityC parents FragmentC and
 * ViewC, and FragmentC parents ViewWithFragmentC. Each parent gets its child through a small
 * builder module: the module's subcomponents attribute names the child, and its @Binds method
 * exposes the child's Builder under the library's builder interface. The injector and entry-point
 * interfaces each component implements make it the source of injection for the matching Android
 * class. View-model wiring is split: KeyModule entries live in ActivityRetainedC, BindsModule
 * entries in ViewModelC.
 */
package ru.obtatec.gip;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import ru.obtatec.gip.di.CacheModule;
import ru.obtatec.gip.di.NetworkModule;
import ru.obtatec.gip.notifications.GipFirebaseMessagingService_GeneratedInjector;
import ru.obtatec.gip.reminders.TaskReminderWorker_HiltModule;
import ru.obtatec.gip.ui.MainActivity_GeneratedInjector;
import ru.obtatec.gip.ui.auth.AuthViewModel_HiltModules;
import ru.obtatec.gip.ui.chat.ChatViewModel_HiltModules;
import ru.obtatec.gip.ui.devices.DevicesViewModel_HiltModules;
import ru.obtatec.gip.ui.inbox.InboxViewModel_HiltModules;
import ru.obtatec.gip.ui.more.UpdateViewModel_HiltModules;
import ru.obtatec.gip.ui.nav.UnreadViewModel_HiltModules;
import ru.obtatec.gip.ui.notes.NotesViewModel_HiltModules;
import ru.obtatec.gip.ui.stats.StatsViewModel_HiltModules;
import ru.obtatec.gip.ui.tasks.TasksViewModel_HiltModules;
import ru.obtatec.gip.ui.today.TodayViewModel_HiltModules;
import ru.obtatec.gip.ui.web.WebHostEntryPoint;
import ru.obtatec.gip.widgets.WidgetEntryPoint;

/**
 * A collection of components (and related types) used to configure the Dagger-Hilt graph.
 */
public final class GipApplication_HiltComponents {
  /**
   * Private so the outer class serves only as a namespace for the nested types.
   */
  private GipApplication_HiltComponents() {
  }

  /**
   * Installed in ActivityC, so ViewC becomes a child of the activity component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Needs no body: Dagger aliases ViewComponentBuilder to the ViewC.Builder that the
     * subcomponent declaration already supplies, so anything asking for the library type receives
     * ViewC's builder.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ViewModelC is built beneath the retained component and
   * can use the bindings of that component's modules.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @Component(
      modules = {
      ApplicationContextModule.class,
      CacheModule.class,
      ActivityRetainedCBuilderModule.class,
      ServiceCBuilderModule.class,
      HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
      HiltWrapper_WorkerFactoryModule.class,
      NetworkModule.class,
      TaskReminderWorker_HiltModule.class
  }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      GipApplication_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      WebHostEntryPoint,
      WidgetEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Holds one BindsModule per view model, matching one for one the ten KeyModule entries listed in
   * ActivityRetainedC (Auth, Chat, Devices, Inbox, Notes, Stats, Tasks, Today, Unread, Update). A
   * view model added to one list and not the other leaves the two out of step. Implementing
   * ViewModelFactoriesEntryPoint lets HiltViewModelFactory read the view-model bindings from this
   * component.
   */
  @Subcomponent(
      modules = {
      HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
      AuthViewModel_HiltModules.BindsModule.class,
      ChatViewModel_HiltModules.BindsModule.class,
      DevicesViewModel_HiltModules.BindsModule.class,
      InboxViewModel_HiltModules.BindsModule.class,
      NotesViewModel_HiltModules.BindsModule.class,
      StatsViewModel_HiltModules.BindsModule.class,
      TasksViewModel_HiltModules.BindsModule.class,
      TodayViewModel_HiltModules.BindsModule.class,
      UnreadViewModel_HiltModules.BindsModule.class,
      UpdateViewModel_HiltModules.BindsModule.class
  }
  )
  public abstract static class ViewModelC implements HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      ViewModelComponent,
      GeneratedComponent {
    // Extending the library's ViewModelComponentBuilder lets library code create this component.
    // ViewModelCBuilderModule binds the two types together.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Sits between SingletonC and ActivityC. Its lifecycle and saved-state modules supply bindings
   * to both children it installs, ActivityC and ViewModelC. The KeyModule entries sit here, one
   * level above the BindsModule entries in ViewModelC.
   */
  @Subcomponent(
      modules = {
      HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
      HiltWrapper_SavedStateHandleModule.class,
      ActivityCBuilderModule.class,
      ViewModelCBuilderModule.class,
      AuthViewModel_HiltModules.KeyModule.class,
      ChatViewModel_HiltModules.KeyModule.class,
      DevicesViewModel_HiltModules.KeyModule.class,
      InboxViewModel_HiltModules.KeyModule.class,
      NotesViewModel_HiltModules.KeyModule.class,
      StatsViewModel_HiltModules.KeyModule.class,
      TasksViewModel_HiltModules.KeyModule.class,
      TodayViewModel_HiltModules.KeyModule.class,
      UnreadViewModel_HiltModules.KeyModule.class,
      UpdateViewModel_HiltModules.KeyModule.class
  }
  )
  public abstract static class ActivityRetainedC implements HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      ActivityRetainedComponent,
      GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule, which
    // SingletonC installs.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. It installs the builder modules for FragmentC and ViewC, so both
   * are created from an activity component. MainActivity_GeneratedInjector makes it the injector
   * for MainActivity. The DefaultViewModelFactories and HiltViewModelFactory entry points give the
   * activity its view-model factory.
   */
  @Subcomponent(
      modules = {
      FragmentCBuilderModule.class,
      ViewCBuilderModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
      HiltWrapper_ActivityModule.class
  }
  )
  public abstract static class ActivityC implements FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      MainActivity_GeneratedInjector,
      ActivityComponent,
      GeneratedComponent {
    // Bound to ActivityComponentBuilder by ActivityCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of ActivityC. Its one module makes ViewWithFragmentC its child. As a result, views built
   * with a fragment reach fragment bindings, while ViewC views reach only activity-level and
   * higher ones.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      GeneratedComponent {
    /**
     * Bound to FragmentComponentBuilder by FragmentCBuilderModule.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Lists no modules, so it adds no bindings of its own and offers only what ActivityC and its
   * ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of SingletonC through ServiceCBuilderModule. It lists no modules, so
   * GipFirebaseMessagingService, injected through the implemented injector, sees only
   * singleton-level bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements GipFirebaseMessagingService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Lists no modules; under FragmentC, it reaches fragment-, activity-, retained- and app-level
   * bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installed in FragmentC, making ViewWithFragmentC a fragment-level child.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ActivityRetainedC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityC, making FragmentC an activity-level child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in SingletonC, so ServiceC hangs directly off the root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, making ActivityC its child.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }
}
