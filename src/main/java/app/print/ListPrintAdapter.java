package app.print;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.widget.TextView;

import app.device.DeviceUtils;

import br.com.brarilia.shoppinglist.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListPrintAdapter extends PrintDocumentAdapter
{
    private Context context;
    private PrintedPdfDocument pdfDocument;
    private PrintListAdapter adapter;
    private List pageSlices;
    private PrintAttributes attributes;
    private int pageCount;
    /**
     * Static, so shared by all instances; set in onStart only while printing is false, and cleared
     * in onFinish.
     */
    public static int dpiScale;
    public static boolean printing;

    public ListPrintAdapter(Context context, PrintListAdapter printListAdapter)
    {
	this.context = context;
	this.adapter = printListAdapter;
    }

    // Called when the print settings change; prepares the pdf document and reports the total number of pages
    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, 
	 LayoutResultCallback callback, Bundle metadata)
    {
	// The document and slices are rebuilt on every layout, even one that then cancels, so slices
	// from earlier settings are dropped.
	this.attributes = newAttributes;
	if (pdfDocument != null)
	    pdfDocument.close();
	pdfDocument = new PrintedPdfDocument(context, newAttributes);
	pageSlices = new ArrayList<PageSlice>();
	// respond to cancellation request
	if (cancellationSignal.isCanceled())
	{
	    callback.onLayoutCancelled();
	    return;
	}

	// Kept for onWrite, which draws pages 0 to pageCount-1 and puts the footer on the last.
	pageCount = paginate(newAttributes);
	if (pageCount > 0)
	{
	    callback.onLayoutFinished(new PrintDocumentInfo.Builder("print_output.pdf")
							   .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
							   .setPageCount(pageCount).build(), true);
	}
	else
	{
	    callback.onLayoutFailed("Page count calculation failed.");
	}
    }

    //Main function for calculating the number of pages needed to print all list rows
    private int paginate(PrintAttributes newAttributes)
    {
	//Start at the top margin; 40 is extra space left free at the bottom of the page
	int currentHeight = getTopMargin();
	PageSlice slice = new PageSlice();
	slice.setStart(0);
	slice.setEnd(0);
	View header = adapter.getHeaderView();
	View footer = adapter.getFooterView();
	int headerHeight = 0;
	// At least one page is always counted, even with no rows.
	int pageCount = 1;

	if (header != null)
	{
	    layoutPage(header);
	    if (adapter.needsRemeasure(header))
		layoutPage(header);
	    currentHeight += header.getMeasuredHeight();
	    headerHeight = header.getMeasuredHeight();
	}

	for (int i = 0; i < adapter.getCount(); i++)
	{
	    View listRow = adapter.getView(i, null, null);
	    listRow = layoutPage(listRow);
	    currentHeight += listRow.getMeasuredHeight();
	    //Adding the item's height to the currentHeight, if less than page height, then 
	    //expand the slice to the next row height
	    if (currentHeight <= pdfDocument.getPageHeight() - (getBottomMargin() + 40))
	    {
		slice.setEnd(i);
	    }
	    //Start a new slice on a new page with the current item's height
	    else
	    {
		// The overflowing row opens the next slice; the new page's height restarts from its top
		// margin, the header if repeated, and that row.
		pageSlices.add(slice);
		slice = new PageSlice();
		slice.setStart(i);
		slice.setEnd(i);
		
		if(adapter.repeatsHeader())
		    currentHeight = headerHeight + getTopMargin();
		else
		    currentHeight = getTopMargin();
		currentHeight += listRow.getMeasuredHeight();

		pageCount++;
	    }
	}
	//Add the last slice
	if (currentHeight > 0)
	{
	    // With no rows this adds the initial 0..0 slice; drawPage draws no rows when the count is
	    // 0.
	    pageSlices.add(slice);
	}
	//Add additional page if the footer cannot fit on the last page
	if (footer != null)
	{
	    View displayedFooterView = layoutPage(footer);
	    // This test leaves out the 40-point reserve; an added page has no slice, so it gets only
	    // the footer and any repeated header.
	    if (currentHeight + displayedFooterView.getMeasuredHeight() > pdfDocument.getPageHeight() - getBottomMargin())
		++pageCount;
	}
	return pageCount;
    }

    //This is called after onLayout is called, drawing the printable list view rows
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, 
	 WriteResultCallback callback)
    {
	// A previous write closes and clears the document, so a repeated write starts a fresh one.
	if(pdfDocument == null)
	   pdfDocument = new PrintedPdfDocument(context, this.attributes);
	// iterate through each page for PDF drawing if it's in range given object
	for (int i = 0; i < pageCount; i++)
	{
	    if (isInRange(pageRanges, i))
	    {
		// tell the document to add a new page and create a drawable canvas
		PdfDocument.Page page = pdfDocument.startPage(i);
		// respond to cancellation request
		if (cancellationSignal.isCanceled())
		{
		    callback.onWriteCancelled();
		    pdfDocument.finishPage(page);
		    pdfDocument.close();
		    pdfDocument = null;
		    return;
		}

		drawPage(page, i);
		pdfDocument.finishPage(page);
	    }
	}
	// write to the destination point and output the document
	try
	{
	    pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
	}
	catch (IOException e)
	{
	    callback.onWriteFailed(e.toString());
	    return;
	}
	finally
	{
	    // Runs on failure too, so every path past the page loop closes and clears the document.
	    pdfDocument.close();
	    pdfDocument = null;
	}
	
	callback.onWriteFinished(pageRanges);
    }
    
    @Override
    public void onFinish()
    {
        super.onFinish();
        printing = false;
    }
    
    @Override
    public void onStart()
    {
	super.onStart();
	if(!printing)
	{
	    printing = true;
	    dpiScale = DeviceUtils.getDpiScale(context);
	}
    }

    //This is the main drawing method for the list view page
    private void drawPage(PdfDocument.Page page, int i)
    {
	Canvas canvas = page.getCanvas();
	canvas.translate(0, getTopMargin());
	if (i == 0 || adapter.repeatsHeader())
	{
	    View header = adapter.getHeaderView();
	    if (header != null)
	    {
		//Show the page number in the header's label
		TextView label = (TextView)adapter.findLabel(header);
		if(label != null)
		{
		    // Set before layout so the measured header fits the text; for i = 1 of 5 pages the
		    // label is followed by ":  2 / 5".
		    label.setText(context.getString(R.string.pageLabel) + ":  " + ((i + 1) + " / " + pageCount));
		}
		header = layoutPage(header);
		if (adapter.needsRemeasure(header))
		    header = layoutPage(header);
		header.draw(canvas);

		canvas.translate(0, header.getMeasuredHeight());
	    }
	}
	if (i < pageSlices.size())
	{
	    int start = ((PageSlice) pageSlices.get(i)).getStart();
	    int end = ((PageSlice) pageSlices.get(i)).getEnd();

	    // Rows are only drawn when the adapter has any
	    if (adapter.getCount() > 0)
	    {
		for (int l = start; l <= end; l++)
		{
		    View listRowView = adapter.getView(l, null, null);
		    listRowView = layoutPage(listRowView);
		    listRowView.draw(canvas);
		    canvas.translate(0, listRowView.getMeasuredHeight());
		}
	    }
	}
	// The footer goes only on the last page, under whatever was drawn above it.
	if (i + 1 == pageCount)
	{
	    View footer = adapter.getFooterView();
	    if (footer != null)
	    {
		footer = layoutPage(footer);
		footer.draw(canvas);
	    }
	}
    }

    private boolean isInRange(PageRange[] pageRanges, int i)
    {
	for (PageRange range : pageRanges)
	{
	    if ((i >= range.getStart()) && (i <= range.getEnd()))
	    {
		return true;
	    }
	}
	return false;
    }

    private int getTopMargin()
    {
	// Converts mils (1/1000 inch) to points (1/72 inch), truncating: 500 mils gives 36, 250 gives
	// 18.
	return attributes.getMinMargins().getTopMils() * 72 / 1000;
    }

    private int getBottomMargin()
    {
	return attributes.getMinMargins().getBottomMils() * 72 / 1000;
    }

    private View layoutPage(View v)
    {
	int leftMarginInPoints = attributes.getMinMargins().getLeftMils() * 72 / 1000;
	int rightMarginInPoints = attributes.getMinMargins().getRightMils() * 72 / 1000;
	
	// Add the left and right margin sizes from the print attributes
	v.setPadding(v.getPaddingLeft() + leftMarginInPoints, 
	  v.getPaddingTop(), 
	  v.getPaddingRight() + rightMarginInPoints, 
	  v.getPaddingBottom());

	// Figure out the view's width and height. The width is fixed to the page width
	// and the height is left unspecified by passing in 0
	v.measure(View.MeasureSpec.makeMeasureSpec(pdfDocument.getPageWidth(), View.MeasureSpec.EXACTLY), 
	  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	// Lay the view at the upper left
	v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

	return v;
    }
}
