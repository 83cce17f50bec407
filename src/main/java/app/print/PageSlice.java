package app.print;

//This is a POJO that just holds the boundaries for the items for each printed page
public class PageSlice
{
    /**
     * Both bounds are inclusive adapter row indexes; they start null, and ListPrintAdapter unboxes
     * them into int.
     */
    private Integer start;
    private Integer end;

    public PageSlice()
    {
	this.setStart(null);
	this.setEnd(null);
    }
    
    public Integer getEnd()
    {
        return end;
    }
    
    public Integer getStart()
    {
        return start;
    }
    
    public void setEnd(Integer end)
    {
        this.end = end;
    }
    
    public void setStart(Integer start)
    {
        this.start = start;
    }
}
