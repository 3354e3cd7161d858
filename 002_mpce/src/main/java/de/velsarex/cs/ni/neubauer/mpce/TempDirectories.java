/*
 * Keeps a list of Windows output folder paths inside one method, written as successive assignments
 * to a single local String. Each assignment overwrites the one before, so the order of the lines
 * decides which path the variable holds when the method ends.
 */
package de.velsarex.cs.ni.neubauer.mpce;

public class TempDirectories {

	public static void dirs(){
		// Most paths share one layout: a drive, a fixed workspace and output prefix, a dataset
		// folder, a mode folder such as aroundtag or usertag, a numeric folder, a single-digit
		// folder, and a last folder whose name joins parts with double underscores. Backslashes
		// are doubled because a single one starts a Java escape sequence.
		String dir = "c:\\files\\workspace\\Python\\Tagging\\output\\movielens\\aroundtag\\78\\1\\c1__du2__tu2__ut2__dt2__td2__ud2\\";
		// Every literal ends in a backslash, so concatenating a file name onto the value gives a
		// path inside that folder without adding a separator.
		dir = "c:\\files\\workspace\\Python\\Tagging\\output\\delicious\\usertag\\214093_134\\2\\c1\\";
		// Drive letter and folder case differ between lines (c: and C:, Python and python);
		// Windows paths are case-insensitive, so these spellings name the same folders.
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\movielens\\aroundtag\\805\\1\\c1__du2__tu2__ut3__dt2__td2__ud3\\norm_user\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\movielens\\aroundtag\\105\\1\\c1__du2__tu2__ut2__dt2__ud2\\norm_user\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\delicious\\usertag\\196015_134\\2\\c1__du3__tu3__ut3__dt3__td3__ud3\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\delicious\\usertag\\196015_134\\2\\c1__du3__tu3__ut3__dt3__td3__ud3\\norm_user\\";
		// In usertag lines the numeric folder holds two numbers joined by an underscore, such as
		// 78_13, while aroundtag lines use a single number.
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\78_13\\2\\c1__du2__tu2__ut2__dt2__td2__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\78_13\\2\\c1\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\1_48\\2\\c1\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\74_81\\2\\c1__du1__tu1__ut2__dt1__td1__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\104_103\\2\\c1__du1__tu1__ut2__dt1__td1__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\70_103\\2\\c1\\";
		// The last folder name varies in how many underscore parts it has: here c1 is followed by
		// two, elsewhere by six, and some lines use c1 alone.
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\68_113\\2\\c1__ut2__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\197\\1\\c1__du1__tu1__ut1__dt1__td1__ud1\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\81\\1\\c10__du1__tu5__dt20__td4__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\201\\1\\c1\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\207\\1\\c1__du2__tu2__ut3__dt2__td2__ud3\\";
		// A trailing norm_user folder puts the path one level below an otherwise identical path;
		// the aroundtag 207 folder appears both with and without it.
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\205\\1\\c1__du2__tu2__ut3__dt2__td2__ud3\\norm_user\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\128\\1\\c1__du2__tu2__ut3__dt2__td2__ud3\\norm_user\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\57\\1\\c1__du5__tu5__ut8__dt5__td5__ud8\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\57\\1\\c1__du2__tu2__ut2__dt2__td2__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\207\\1\\c1__du2__tu2__ut3__dt2__td2__ud3\\norm_user\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\198\\1\\c10__du1__tu5__dt20__td4__ud2\\norm_user\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\68_113\\2\\c1__ut2__ud2\\";
		// Several literals repeat an earlier one exactly; repeating an assignment sets the same
		// value again, so only its position relative to later lines matters.
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\78_13\\2\\c1\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\tagmerge\\119_75\\1\\c1__du6__tu6__ut7__dt6__td6__ud6\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\tagmerge\\22_150\\1\\c1__du6__tu6__ut7__dt6__td6__ud6\\";
		dir = "F:\\files\\workspace\\Python\\Tagging\\output\\bibsonomy_nospam\\aroundtag\\3318\\1\\c1__du1__tu1__ut1__dt1__td1__ud1\\";
		dir = "F:\\files\\workspace\\Python\\Tagging\\output\\bibsonomy_nospam\\aroundtag\\31617\\1\\c1__du1__tu1__ut1__dt1__td1__ud1\\";

		dir = "F:\\files\\workspace\\Python\\Tagging\\output\\bibsonomy_nospam\\aroundtag\\65289\\1\\c1__du1__tu1__ut1__dt1__td1__ud1\\";
		dir = "F:\\files\\workspace\\Python\\Tagging\\output\\bibsonomy_nospam\\arounduser\\2192\\0\\c1\\";
		
		dir = "f:\\files\\workspace\\python\\Tagging\\output\\delicious\\usertag\\196015_134\\2\\c1__du3__tu3__ut3__dt3__td3__ud3\\";
		// This path leaves the usual layout: after the output prefix it has only a manual folder
		// and a sample folder, with no numeric or digit folders.
		dir = "f:\\files\\workspace\\python\\tagging\\output\\manual\\tham_sample\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\tagmerge\\119_75\\1\\c1__du6__tu6__ut7__dt6__td6__ud6\\";
		dir = "f:\\files\\workspace\\python\\tagging\\output\\manual\\tham_sample\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\117_37\\2\\c1__tu1__ut1__td2__ud2\\";	
		dir = "F:\\files\\workspace\\Python\\Tagging\\output\\delicious\\47\\1\\c1\\";
		dir = "F:\\files\\workspace\\Python\\Tagging\\output\\delicious\\arounduser\\12775\\1\\c1\\";
		// Not every line keeps the layout: the delicious 47 path has no mode folder, and this
		// userchain path has 1000 where others have a single digit.
		dir =  "F:\\files\\workspace\\Python\\Tagging\\output\\delicious\\userchain\\86\\1000\\c1__du1__tu1__ut2__dt1__td1__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\57\\1\\c1__du2__tu2__ut2__dt2__td2__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\arxiv-hep-ph\\aroundtag\\21\\1\\c1__du1__tu1__ut1__dt1__td1__ud1\\";
		
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\arxiv-cond-mat\\aroundtag\\22637\\2\\c1__du2__tu2__ut2__dt2__td2__ud2\\";	
		dir = "c:\\files\\workspace\\Python\\Tagging\\output\\delicious\\usertag\\196015_134\\2\\c1__du3__tu3__ut3__dt3__td3__ud3\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\14_37\\2\\c1__du1__tu1__ut1__dt1__td1__ud1\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\26_37\\2\\c1__tu2__ut2__td2__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\49_37\\2\\c1__tu1__ut1__td2__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\70_37\\2\\c1__tu1__ut1__td1__ud1\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\usertag\\117_37\\2\\c1__tu1__ut1__td2__ud2\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\delicious\\usertag\\196015_134\\2\\c1__du3__tu3__ut3__dt3__td3__ud3\\";
		dir = "C:\\files\\workspace\\python\\Tagging\\output\\person_a\\aroundtag\\207\\1\\c1__du2__tu2__ut3__dt2__td2__ud3\\";
		dir = "F:\\files\\workspace\\Python\\Tagging\\output\\delicious\\arounduser\\12775\\1\\c1\\";
		
		// This last assignment is the value dir holds when the method ends; a line added below it
		// would replace that value, while the lines above no longer affect it.
		dir = "f:\\files\\workspace\\python\\Tagging\\output\\delicious\\usertag\\196015_134\\2\\c1__du3__tu3__ut3__dt3__td3__ud3\\";
	}

	public static void models(){
	}

}
