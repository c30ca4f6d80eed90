package com.torsania.music.api;

/**
 * Finds the parser of a model class: model X is parsed by com.torsania.music.api.XBejson.
 */
public class BeJsonBuilder {

    @SuppressWarnings("unchecked")
    public static <T> BeJson<T> builder(Class<T> clazz) {
        String name = BeJsonBuilder.class.getPackage().getName() + "." + clazz.getSimpleName() + "Bejson";
        try {
            return (BeJson<T>) Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no parser " + name, e);
        }
    }
}
