/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A folder opened as a project. Its services are made on first use, one per class; a service with a
 * {@link State} reads its state from .idea/ under the folder, where save put it.
 */
public class Project implements Disposable {
    /** Unmodifiable lists, such as those of Stream.toList, have no public constructor: they are written as ArrayLists. */
    private static final PersistenceDelegate LIST_AS_ARRAY_LIST = new PersistenceDelegate() {
        @Override
        protected boolean mutatesTo(Object list, Object written) {
            return written instanceof ArrayList;
        }

        @Override
        protected Expression instantiate(Object list, Encoder out) {
            return new Expression(list, ArrayList.class, "new", new Object[0]);
        }
    };

    private final Path basePath;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public Project(Path basePath) {
        this.basePath = basePath.toAbsolutePath().normalize();
    }

    /** Nothing of its own to release: Disposer.dispose(project) releases what is registered under it. */
    @Override
    public void dispose() {
    }

    public String getBasePath() {
        return basePath.toString();
    }

    public synchronized <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.computeIfAbsent(serviceClass, this::createService));
    }

    @SuppressWarnings("unchecked")
    private Object createService(Class<?> serviceClass) {
        try {
            Constructor<?> constructor = serviceClass.getConstructors()[0];
            // Takes the first public constructor and passes the project whenever it has
            // parameters; the platform picks a constructor by its parameter types.
            Object service = constructor.getParameterCount() == 0 ? constructor.newInstance() : constructor.newInstance(this);
            Path file = storageFile(serviceClass);
            if (file != null && Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file);
                     XMLDecoder decoder = new XMLDecoder(in, null, null, serviceClass.getClassLoader())) {
                    ((PersistentStateComponent<Object>) service).loadState(decoder.readObject());
                }
            }
            return service;
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
        }
    }

    private Path storageFile(Class<?> serviceClass) {
        State state = serviceClass.getAnnotation(State.class);
        return state == null ? null : basePath.resolve(".idea").resolve(state.storages()[0].value());
    }

    /** Host side: writes the state of each service with a {@link State} to .idea/, as the IDE does on close. */
    public synchronized void save() {
        for (Object service : services.values()) {
            Path file = storageFile(service.getClass());
            if (file == null) continue;
            try {
                Files.createDirectories(file.getParent());
                // State is written with java.beans XMLEncoder, not the platform's own XML
                // serializer, so the file format differs from an IDE's.
                try (XMLEncoder encoder = new XMLEncoder(Files.newOutputStream(file))) {
                    encoder.setPersistenceDelegate(List.of().getClass(), LIST_AS_ARRAY_LIST);
                    encoder.setPersistenceDelegate(List.of(0).getClass(), LIST_AS_ARRAY_LIST);
                    encoder.writeObject(((PersistentStateComponent<?>) service).getState());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
