/*
 * A plain holder that pairs a year number with the label shown for its row.
 */
package picker;

class YearItem
{
	String label;

	int year;

	public String getLabel()
	{
		return label;
	}

	public int getYear()
	{
		return this.year;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setYear(int year)
	{
		this.year = year;
	}
}
