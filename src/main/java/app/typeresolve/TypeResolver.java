package app.typeresolve;

/**
 * Maps a class to the class to use in its place.
 */
public interface TypeResolver {

    Class resolve(Class descriptorType);
}
