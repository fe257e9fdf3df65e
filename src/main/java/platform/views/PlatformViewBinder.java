/*
 * Defines the contract for components attached to a Flutter engine: attach receives a Binding that
 * bundles the context, engine, plugin registrar, texture registry, platform view registry and a
 * listener. BindingListener declares no methods, and Binding offers getters only for the context
 * and the registrar.
 */
package platform.views;

import platform.messaging.PluginRegistrar;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.d_2;
import io.flutter.view.TextureRegistry;

public interface PlatformViewBinder {

    interface BindingListener {

    }

    class Binding {
        private final PluginRegistrar registrar;
        private final d_2 platformViewRegistry;
        private final TextureRegistry textureRegistry;
        private final BindingListener listener;
        private final Context context;
        private final FlutterEngine engine;
        private io.flutter.embedding.engine.b_2 engineBinding;
        // The engine binding argument is accepted but not stored.
        public Binding(
                Context context,
                FlutterEngine engine,
                PluginRegistrar registrar,
                TextureRegistry textureRegistry,
                d_2 platformViewRegistry,
                BindingListener listener,
                io.flutter.embedding.engine.b_2 engineBinding) {
            // Each final field is set once from its argument. The parameter order differs from the
            // field order, so callers pass the context and engine first.
            this.context = context;
            this.engine = engine;
            this.registrar = registrar;
            this.textureRegistry = textureRegistry;
            this.platformViewRegistry = platformViewRegistry;
            this.listener = listener;
        }
        public Context getContext() {
            return context;
        }
        public PluginRegistrar getRegistrar() {
            return registrar;
        }
    }

    void attach(Binding binding);
}
