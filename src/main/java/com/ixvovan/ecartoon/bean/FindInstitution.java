/*
 * List result of institution items; @Keep on both classes stops code shrinking from removing or
 * renaming them.
 */
package com.ixvovan.ecartoon.bean;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class FindInstitution implements Serializable{
	public int code = 1;

	public boolean success;
	public String message;
	public List<InstitutionItem> items;

	@Keep
	public static class InstitutionItem implements Serializable{
		private static final long serialVersionUID = -1L;
		public String id;
		public String image;
		public String name;
		public String description;

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			InstitutionItem that = (InstitutionItem) o;
			// Equality and hashCode both use only id, so two items with the same id match in sets
			// and maps whatever their other fields hold.
			return	id.equals(that.id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}
	}
}
