/*
 * Serializes a SparseArray by hand as a count followed by key and value pairs, because the
 * superclass is not serializable. On reading, the superclass's no-argument constructor builds the
 * empty array that readObject then refills.
 */
package de.quavarel.util;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SparseArray that can travel in intents and saved state; its values must be serializable.
 */
public class SerializableSparseArray<E> extends SparseArray<E> implements Serializable {

	private static final long serialVersionUID = 1L;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(size());
		for (int i = 0; i < size(); i++) {
			out.writeInt(keyAt(i));
			out.writeObject(valueAt(i));
		}
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			int key = in.readInt();
			// Keys were written in ascending order by keyAt, so append only ever adds at the end.
			append(key, (E) in.readObject());
		}
	}
}
