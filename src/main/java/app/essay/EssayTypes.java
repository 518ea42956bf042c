/*
 * Maps the four essay type labels to ids 1 to 4. Any other label, including one cased differently,
 * yields 0, and a null label makes the string switch throw.
 */
package app.essay;

public abstract class EssayTypes {

	public static int idFromTypeName(String typeName) {
		switch (typeName) {
			case "Discussion":
				return 1;
			case "Solution":
				return 2;
			case "Direct Question":
				return 3;
			case "Cambridge Article":
				return 4;
		}
		return 0;
		/*
		 * Discussion 1
		 * Solution 2
		 * Direct Question 3
		 * Cambridge Article 4
		 * */
	}
}
