package tasks;

/**
 * The work of a {@link WorkRequest}: runs on the request's subscribe executor and reports through
 * the given emitter (an {@link ActionRequest}).
 */
public interface ActionCallback<T> {
    void run(ActionEvent<T> emitter);
}
