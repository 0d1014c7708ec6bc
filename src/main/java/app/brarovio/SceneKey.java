/*
 * Mutable key of five strings (scene, level, target, animator, parameter) used in the parsed scene
 * map. Equality and hash cover all five fields, so a key must not change while it is stored in a
 * HashMap.
 */
package app.brarovio;

import java.util.Objects;

public final class SceneKey {
    private String animator;
    private String level;
    private String parameter;
    private String scene;
    private String target;

    /**
     * Leaves all fields null until the setters fill them.
     */
    public SceneKey() {
    }

    public final String getAnimator() {
        return this.animator;
    }

    public final String getLevel() {
        return this.level;
    }

    public final String getParameter() {
        return this.parameter;
    }

    public final String getScene() {
        return this.scene;
    }

    public final String getTarget() {
        return this.target;
    }

    public SceneKey(String scene, String level, String target, String animator, String parameter) {
        this.scene = scene;
        this.level = level;
        this.target = target;
        this.animator = animator;
        this.parameter = parameter;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SceneKey sceneKey = (SceneKey) obj;
        // Comparing calls equals on this key's own fields, so a key with a null field throws
        // NullPointerException against any other SceneKey instance.
        return this.scene.equals(sceneKey.scene) && this.level.equals(sceneKey.level) && this.target.equals(sceneKey.target) && this.animator.equals(sceneKey.animator) && this.parameter.equals(sceneKey.parameter);
    }

    public final void setAnimator(String animator) {
        this.animator = animator;
    }

    public final void setLevel(String level) {
        this.level = level;
    }

    public final void setParameter(String parameter) {
        this.parameter = parameter;
    }

    @Override
    public final int hashCode() {
        // Objects.hash accepts nulls and covers the same five fields as equals.
        return Objects.hash(this.scene, this.level, this.target, this.animator, this.parameter);
    }

    public final void setScene(String scene) {
        this.scene = scene;
    }

    public final void setTarget(String target) {
        this.target = target;
    }
}
