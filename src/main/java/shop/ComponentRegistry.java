/*
 * Process-wide registry of player component containers, kept in the order they were added, with
 * one controller component bound to each container and a saved Bundle of state. Callers add and
 * remove containers, and removing one also drops its binding. The saved state is replaced only by
 * bundles whose "type" entry is 1, while resetState swaps in an empty bundle.
 */
package shop;

import android.os.Bundle;

import com.baijiayun.videoplayer.ui.component.ControllerComponent;
import com.baijiayun.videoplayer.ui.widget.ComponentContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件注册类
 */
public class ComponentRegistry {

    /**
     * Declared volatile so that the double-checked lock in getInstance hands a fully constructed
     * instance to other threads.
     */
    private volatile static ComponentRegistry instance;

    /**
     * 注册的界面集合
     */
    private List<ComponentContainer> containers = new ArrayList<>();
    /**
     * 界面对应的组件
     */
    private Map<ComponentContainer, ControllerComponent> components = new HashMap<>(2);

    /**
     * 用来保存状态
     */
    private Bundle state;


    public static ComponentRegistry getInstance() {
        if (instance == null) {
            synchronized (ComponentRegistry.class) {
                if (instance == null) {
                    instance = new ComponentRegistry();
                }
            }
        }
        return instance;
    }

    public void addContainer(ComponentContainer container) {
        containers.add(container);
    }

    public void bindComponent(ComponentContainer container, ControllerComponent component) {
        components.put(container, component);
    }


    public void resetState() {
        state = new Bundle();
    }

    public List<ComponentContainer> getContainers() {
        // Returns the live list itself, so a caller's changes alter the registry.
        return containers;
    }

    /**
     * Returns null when nothing is registered; otherwise it returns the most recently added
     * container.
     */
    public ComponentContainer getLastContainer() {
        if (this.containers.size() > 0) {
            return containers.get(containers.size() - 1);
        }
        return null;
    }

    public ComponentContainer getFirstContainer(){
        if (containers.size()>0){
            return containers.get(0);
        }
        return null;
    }

    /**
     * Stays null until resetState or a qualifying saveState has run.
     */
    public Bundle getState() {
        return state;
    }

    public void removeContainer(ComponentContainer container) {
        if (container != null) {
            containers.remove(container);
            components.remove(container);
        }
    }

    public void saveState(Bundle bundle) {
        // A null bundle, or one without "type" (read as -1), is ignored. A qualifying bundle is
        // cloned, so adding or removing keys in the caller's bundle afterwards leaves the saved
        // copy unchanged.
        if (bundle != null && bundle.getInt("type", -1) == 1) {
            state = (Bundle) bundle.clone();
        }
    }
}
