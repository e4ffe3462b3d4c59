/*
 * Reuses the family-instructions article list with its own title and catalog number 3.
 */
package com.solsavan.healthbutler_hnsgat;

/**
 * 爱婴质量达标家庭：与家庭保健同样的文章列表，取 HomeHealthActivity.IDS 中的第 3 个目录
 */
public class ExcellentFamilyActivity extends FamilyInstructionsActivity {

	@Override
	protected String titleText() {
		return "爱婴质量达标家庭";
	}

	@Override
	protected int catalog() {
		return 3;
	}
}
