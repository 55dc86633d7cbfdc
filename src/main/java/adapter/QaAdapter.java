/*
 * Shows question and answer pairs, one per list row, from a list held as given. getView inflates a
 * row only when there is none to reuse. It keeps the row's two text views in a QaHolder stored as
 * the row's tag, so a recycled row skips the lookups. Every call sets both texts again, so no old
 * content remains.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.entity.QaInfo;

import java.util.List;

public class QaAdapter extends BaseAdapter {

    private List<QaInfo> qaList;

    public QaAdapter(List<QaInfo> qaList) {
        this.qaList = qaList;
    }

    @Override
    public int getCount() {
        return qaList.size();
    }

    @Override
    public Object getItem(int position) {
        return qaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QaHolder holder = null;

        // A null convertView means a fresh row, so its holder is built once and tagged; otherwise
        // the tag holds the holder made earlier.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qa_adapter_item, parent, false);
            holder = new QaHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QaHolder) convertView.getTag();
        }

        QaInfo qa = qaList.get(position);
        holder.questionView.setText(qa.question);
        holder.answerView.setText(qa.answer);
        return convertView;
    }

    /**
     * Holds a row's two text views so they are found once per inflated row.
     */
    static class QaHolder {

        TextView questionView;
        TextView answerView;

        QaHolder(View rootView) {
            questionView = (TextView) rootView.findViewById(R.id.tv_question);
            answerView = (TextView) rootView.findViewById(R.id.tv_answer);
        }
    }
}
