package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;

//@formatter:off
/**
 * Tool socle de source
 */
//@formatter:on
class ImportSourceSupport {
	/**
	 * Static helpers only; not meant to be instantiated.
	 */
	private ImportSourceSupport() {
		super();
	}
	//@formatter:off
	/**
	 * Renvoie l'en-tête d'une colonne de l'aperçu
	 * @param preview
	 *            l'aperçu des données première lecture techniques
	 * @param pUseHeader
	 *            utilisation d'une en-tête (1ère ligne) des colonnes ou non
	 * @param pColIndex
	 *            l'index de la colonne dans l'aperçu
	 * @return la valeur de la cellule de la 1ère ligne, ou "C" suivi de l'index de la colonne
	 */
	//@formatter:on
	public static String getHeader(IImportPreview preview, boolean pUseHeader, int pColIndex) {
		// With a header the first preview row gives the names; without one, or when the preview is
		// empty, names are generated.
		if (pUseHeader && !preview.getRows().isEmpty()) {
			IImportPreviewRow importPreviewRow = preview.getRows().get(0);
			return importPreviewRow.getCellStringValue(pColIndex);
		}
		// Example: column 3 is named "C3"; indexes start at 0.
		return new StringBuilder("C").append(pColIndex).toString();
	}

	//@formatter:off
	/**
	 * Ecriture des 10 premières lignes de l'aperçu de l'import
	 * 
	 * @param importPreview
	 *            l'aperçu de l'import
	 * @return la chaîne de caractère représentative des valeurs lues dans l'aperçu, une ligne par ligne d'aperçu
	 */
	//@formatter:on
	public static String toString(IImportPreview importPreview) {
		StringBuilder builder = new StringBuilder();
		// At most 10 rows are written, fewer if the preview is shorter.
		for (int i = 0, row = Math.min(10, importPreview.getRows().size()); i < row; i++) {
			IImportPreviewRow previewRow = importPreview.getRows().get(i);
			builder.append(toString(previewRow, importPreview.getNumberOfColumns())).append("\n");
		}
		return builder.toString();
	}

	//@formatter:off
	/**
	 * Renvoie sous forme de chaine de caractères le contenu d'une ligne de l'aperçu,
	 * valeurs séparées par des virgules
	 * 
	 * @param pPreviewRow
	 *            la ligne de l'aperçu
	 * @param colCount
	 *            le nombre de colonnes à écrire
	 * @return la chaîne de caractère représentative des valeurs dans la ligne
	 */
	//@formatter:on
	public static String toString(IImportPreviewRow pPreviewRow, int colCount) {
		StringBuilder builder = new StringBuilder();
		// Writes exactly colCount values, so short rows depend on getCellStringValue for indexes
		// past their end.
		for (int i = 0; i < colCount; i++) {
			if (i != 0) {
				builder.append(", ");
			}
			builder.append(pPreviewRow.getCellStringValue(i));
		}
		return builder.toString();
	}
}
